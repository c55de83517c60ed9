/*
 * Part of the backend stand-in (see BackendServer): the paths for a coach's students, exams, training records, contacts and chat.
 * Tables written here:
 * - student: one row per (coach, student), see the brief; a student whose number is not registered has no userId, and the
 *   app then knows him by the row's own id (ids are unique across tables, so the two never collide).
 * - exam: {coachId, studentUid (the id the app knows the student by), examTime, subject (code), isSuccess (0/1),
 *   isPay ("0"/"1"), retestFee, createTime}.
 * - contact: {userId (who applied), friendId, createTime}: one row makes both users each other's contact.
 * - chat: {userId (sender), toUserId, type (0 text, 1 picture), content, image {key,bucket}, createTime}.
 * Read here: user, admissions, appoint, schedule and evaluation for the training records.
 */
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class StudentPaths {
	static void register() {
		PATHS.put("student/add", p -> {
			JsonObject coach = coach(p);
			if (p.containsKey("id") && !p.containsKey("loginName")) {
				// binding an already registered student (AddStudentActivity, after isSignUp)
				JsonObject u = find("user", "id", p.get("id"));
				if (u == null || u.get("userType").getAsInt() != 1) throw new Fail("该学员不存在");
				if (row(coach, p.get("id")) != null) throw new Fail("该学员已是您的学员");
				addRow(coach, u.get("name").getAsString(), u.get("loginName").getAsString(), text(u, "sex"), u);
				return ok("message", "绑定成功");
			}
			String name = p.getOrDefault("name", "").trim(), phone = p.getOrDefault("loginName", "").trim();
			if (name.isEmpty()) throw new Fail("请输入姓名");
			if (!phone.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
			if (rowByPhone(coach, phone) != null) throw new Fail("该学员已是您的学员");
			JsonObject r = addRow(coach, name, phone, dict("sex", p.get("sex")), registered(phone));
			for (String f : new String[] { "signUpTime", "idCard", "admissionsId", "subject" })
				if (p.get(f) != null && !p.get(f).isEmpty()) r.addProperty(f, p.get(f));
			return ok("message", "添加学员成功");
		});
		PATHS.put("student/batchAdd", p -> {
			JsonObject coach = coach(p);
			JsonArray fails = new JsonArray();
			int added = 0;
			for (JsonElement e : JsonParser.parseString(p.getOrDefault("students", "[]")).getAsJsonArray()) {
				JsonObject s = e.getAsJsonObject();
				String phone = text(s, "loginName").replaceAll("[ -]", "").replaceFirst("^\\+86", "");
				String name = text(s, "name");
				if (!phone.matches("1\\d{10}") || name.isEmpty() || rowByPhone(coach, phone) != null) {
					fails.add(s);
				} else {
					addRow(coach, name, phone, "", registered(phone));
					added++;
				}
			}
			return ok("message", fails.size() == 0 ? "成功导入" + added + "名学员" : "成功导入" + added + "名学员，以下" + fails.size() + "名未能导入：",
					"failList", fails);
		});
		PATHS.put("student/list", p -> {
			JsonObject coach = coach(p);
			String sortType = p.getOrDefault("sortType", "1"), search = p.getOrDefault("searchPara", "").trim();
			// groups by a sort key: letters A-Z then "#"; phases by code, none last; sign-up months newest first, none last
			Map<String, JsonArray> groups = new TreeMap<>();
			Map<String, String> labels = new HashMap<>();
			for (JsonObject r : findAll("student", "coachId", coach.get("id").getAsString())) {
				String name = text(r, "name"), subject = text(r, "subject"), signUp = text(r, "signUpTime");
				if (!search.isEmpty() && !name.contains(search) && !text(r, "loginName").contains(search)) continue;
				String label = sortType.equals("2") ? (subject.isEmpty() ? "未设置" : dict("subject", subject))
						: sortType.equals("3") ? (signUp.length() >= 7 ? month(signUp) : "未知") : initial(name);
				String key = sortType.equals("2") ? (subject.isEmpty() ? "~" : String.format("%5s", subject))
						: sortType.equals("3") ? (signUp.length() >= 7 ? String.valueOf(999999 - Integer.parseInt(label.replace("-", ""))) : "~")
						: label.equals("#") ? "~" : label;
				labels.put(key, label);
				JsonObject u = r.has("userId") ? find("user", "id", r.get("userId").getAsString()) : null;
				groups.computeIfAbsent(key, k -> new JsonArray()).add(json("userId", appId(r), "name", name,
						"loginName", text(r, "loginName"), "sex", text(r, "sex"),
						"avatar", u != null && u.has("avatar") ? u.get("avatar") : avatar("", "", 0, 0), "type", label));
			}
			JsonArray items = new JsonArray();
			for (Map.Entry<String, JsonArray> g : groups.entrySet())
				items.add(json("name", labels.get(g.getKey()) + "(" + g.getValue().size() + ")", "rows", g.getValue()));
			return ok("items", items);
		});
		PATHS.put("student/del", p -> {
			JsonObject r = row(coach(p), p.get("id"));
			if (r == null) throw new Fail("该学员不存在");
			table("student").remove(r);
			return ok("message", "删除成功");
		});
		PATHS.put("student/get", p -> {
			JsonObject me = user(p);
			JsonObject u = find("user", "id", p.get("id"));
			if (u == null || u.get("userType").getAsInt() != 1) throw new Fail("该学员不存在");
			JsonObject main = mainRow(u);
			return ok("items", json("userId", u.get("id"), "name", text(u, "name"), "sex", text(u, "sex"),
					"avatar", u.has("avatar") ? u.get("avatar") : avatar("", "", 0, 0),
					"subjectDesc", dict("subject", either(u, main, "subject")), "schoolName", text(u, "schoolName"),
					"signUpTime", either(u, main, "signUpTime"), "isFriend", friends(me, u) ? 1 : 0));
		});
		PATHS.put("student/getFull", p -> {
			JsonObject me = user(p);
			if (!p.containsKey("id")) {
				// the logged-in student himself (StudentPersonalInfoActivity)
				JsonObject main = mainRow(me);
				String signUp = either(me, main, "signUpTime");
				return ok("items", json("name", text(me, "name"), "nickname", text(me, "nickname"), "sex", text(me, "sex"),
						"loginName", text(me, "loginName"), "avatar", me.has("avatar") ? me.get("avatar") : avatar("", "", 0, 0),
						"idCard", either(me, main, "idCard"), "subject", num(either(me, main, "subject")),
						"subjectDesc", dict("subject", either(me, main, "subject")), "signUpTime", signUp.isEmpty() ? null : signUp,
						"exams", exams(me.get("id").getAsString())));
			}
			JsonObject r = row(me, p.get("id"));
			if (r == null) return json("code", 2, "message", "暂无该学员的信息");
			JsonObject a = r.has("admissionsId") ? find("admissions", "id", r.get("admissionsId").getAsString()) : null;
			JsonArray admissions = new JsonArray();
			for (JsonObject ad : findAll("admissions", "coachId", me.get("id").getAsString()))
				admissions.add(json("id", ad.get("id").getAsString(), "name", text(ad, "name")));
			return ok("items", json("name", text(r, "name"), "loginName", text(r, "loginName"), "sex", text(r, "sex"),
					"idCard", text(r, "idCard"), "admissionsId", text(r, "admissionsId"), "admissionsName", a == null ? "" : text(a, "name"),
					"subject", num(text(r, "subject")), "subjectDesc", dict("subject", text(r, "subject")),
					"signUpTime", text(r, "signUpTime"), "deadline", text(r, "deadline"),
					"price", r.has("price") ? text(r, "price") : a == null ? "" : text(a, "price"), "note", text(r, "note"),
					"isAllowUpdate", 1, "exams", exams(p.get("id")), "admissions", admissions));
		});
		PATHS.put("student/update", p -> {
			JsonObject me = user(p);
			if (!p.containsKey("id")) {
				// the logged-in student himself (StudentPersonalInfoActivity, ChangePersonalInfoActivity): one field at a time
				for (String f : new String[] { "name", "nickname", "idCard", "height", "signUpTime", "subject" })
					if (p.containsKey(f)) me.addProperty(f, p.get(f));
				if (p.containsKey("sex")) me.addProperty("sex", dict("sex", p.get("sex")));
				return ok("message", "修改成功");
			}
			JsonObject r = row(me, p.get("id"));
			if (r == null) throw new Fail("该学员不存在");
			if (p.containsKey("name") && p.get("name").trim().isEmpty()) throw new Fail("请输入姓名");
			for (String f : new String[] { "name", "note", "signUpTime", "idCard", "admissionsId", "subject", "deadline", "price" })
				if (p.containsKey(f)) r.addProperty(f, p.get(f));
			if (p.containsKey("sex")) r.addProperty("sex", dict("sex", p.get("sex")));
			return ok("message", "保存成功");
		});
		PATHS.put("exam/addOrUpdate", p -> {
			JsonObject coach = coach(p);
			if (row(coach, p.get("studentUid")) == null) throw new Fail("该学员不存在");
			if (p.getOrDefault("examTime", "").isEmpty()) throw new Fail("请选择考试时间");
			JsonObject e;
			if (p.getOrDefault("id", "").isEmpty()) {
				e = insert("exam", json("coachId", coach.get("id"), "studentUid", p.get("studentUid"), "createTime", now()));
			} else {
				e = find("exam", "id", p.get("id"));
				if (e == null || !text(e, "coachId").equals(coach.get("id").getAsString())) throw new Fail("该考试记录不存在");
			}
			for (String f : new String[] { "examTime", "subject", "isSuccess", "isPay", "retestFee" })
				e.addProperty(f, p.getOrDefault(f, ""));
			return ok("message", "保存成功");
		});
		PATHS.put("exam/del", p -> {
			JsonObject coach = coach(p);
			JsonObject e = find("exam", "id", p.get("id"));
			if (e == null || !text(e, "coachId").equals(coach.get("id").getAsString())) throw new Fail("该考试记录不存在");
			table("exam").remove(e);
			return ok("message", "删除成功");
		});
		PATHS.put("schedule/listTrainingRecord", p -> trainingRecords(p));
		PATHS.put("contact/list", p -> {
			JsonObject me = user(p);
			String search = p.getOrDefault("searchPara", "").trim();
			JsonArray rows = new JsonArray();
			for (JsonObject f : contacts(me))
				if (search.isEmpty() || text(f, "name").contains(search) || text(f, "loginName").contains(search)) rows.add(contactRow(f));
			return ok("items", json("total", rows.size(), "rows", rows));
		});
		PATHS.put("contact/del", p -> {
			JsonObject me = user(p);
			JsonObject c = contact(me.get("id").getAsString(), p.get("friendId"));
			if (c == null) throw new Fail("该联系人不存在");
			table("contact").remove(c);
			return ok("message", "删除成功");
		});
		PATHS.put("contact/searchFriend", p -> {
			JsonObject me = user(p);
			String search = p.getOrDefault("searchPara", "").trim();
			JsonArray rows = new JsonArray();
			if (!search.isEmpty())
				for (JsonObject u : table("user"))
					if (u != me && (text(u, "loginName").equals(search) || text(u, "name").contains(search))) rows.add(contactRow(u));
			if (rows.size() == 0) throw new Fail("没有找到该用户");
			return ok("items", json("total", rows.size(), "rows", rows));
		});
		PATHS.put("contact/apply", p -> {
			JsonObject me = user(p);
			JsonObject u = find("user", "id", p.get("friendId"));
			if (u == null) throw new Fail("该用户不存在");
			if (u == me) throw new Fail("不能添加自己为好友");
			if (friends(me, u)) throw new Fail("对方已是您的好友");
			insert("contact", json("userId", me.get("id"), "friendId", u.get("id"), "createTime", now()));
			return ok("message", "添加好友成功");
		});
		PATHS.put("contact/listChat", p -> {
			JsonObject me = user(p);
			JsonObject u = find("user", "id", p.get("friendId"));
			if (u == null) throw new Fail("该用户不存在");
			String a = me.get("id").getAsString(), b = u.get("id").getAsString();
			JsonArray rows = new JsonArray();
			for (JsonObject c : table("chat"))
				if (text(c, "userId").equals(a) && text(c, "toUserId").equals(b) || text(c, "userId").equals(b) && text(c, "toUserId").equals(a))
					rows.add(json("type", c.get("type"), "content", text(c, "content"), "senderId", text(c, "userId"),
							"createTime", c.get("createTime"), "image", c.has("image") ? c.get("image") : null));
			return ok("items", json("total", rows.size(), "friendName", text(u, "name"),
					"friendAvatar", u.has("avatar") ? u.get("avatar") : avatar("", "", 0, 0), "rows", rows));
		});
		PATHS.put("contact/sendChat", p -> {
			JsonObject me = user(p);
			JsonObject u = find("user", "id", p.get("toUserId"));
			if (u == null || u == me) throw new Fail("该用户不存在");
			JsonObject c = json("userId", me.get("id"), "toUserId", u.get("id"), "createTime", now());
			if ("1".equals(p.get("type"))) {
				if (!OBJECTS.containsKey(p.get("bucket") + "/" + p.get("key"))) throw new Fail("图片不存在");
				c.addProperty("type", 1);
				c.add("image", avatar(p.get("key"), p.get("bucket"), 0, 0));
			} else {
				if (p.getOrDefault("content", "").trim().isEmpty()) throw new Fail("请输入消息内容");
				c.addProperty("type", 0);
				c.addProperty("content", p.get("content"));
			}
			table("chat").add(c);
			return ok("message", "发送成功");
		});
	}

	// ---- students ----

	/** The token's user, who must be a coach. */
	private static JsonObject coach(Map<String, String> p) {
		JsonObject u = user(p);
		if (u.get("userType").getAsInt() != 0) throw new Fail("只有教练可以管理学员");
		return u;
	}

	/** The registered student with this number, or null. */
	private static JsonObject registered(String phone) {
		JsonObject u = find("user", "loginName", phone);
		return u != null && u.get("userType").getAsInt() == 1 ? u : null;
	}

	private static JsonObject addRow(JsonObject coach, String name, String phone, String sex, JsonObject u) {
		JsonObject r = json("coachId", coach.get("id"), "name", name, "loginName", phone, "sex", sex, "isMain", 0, "note", "",
				"createTime", now());
		if (u != null) {
			r.add("userId", u.get("id"));
			r.addProperty("isMain", mainRow(u) == null ? 1 : 0);
		}
		return insert("student", r);
	}

	/** The id the app knows a student row by: the student's user id, or the row's own id when he is not registered. */
	private static String appId(JsonObject r) {
		return r.has("userId") ? r.get("userId").getAsString() : r.get("id").getAsString();
	}

	/** The coach's row for the student the app knows by id, or null. */
	private static JsonObject row(JsonObject coach, String id) {
		for (JsonObject r : findAll("student", "coachId", coach.get("id").getAsString()))
			if (appId(r).equals(id)) return r;
		return null;
	}

	private static JsonObject rowByPhone(JsonObject coach, String phone) {
		for (JsonObject r : findAll("student", "coachId", coach.get("id").getAsString()))
			if (text(r, "loginName").equals(phone)) return r;
		return null;
	}

	/** The student's row with his main coach (else his first coach), or null. */
	static JsonObject mainRow(JsonObject u) {
		List<JsonObject> rows = findAll("student", "userId", u.get("id").getAsString());
		for (JsonObject r : rows)
			if (r.has("isMain") && r.get("isMain").getAsInt() == 1) return r;
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static JsonArray exams(String studentUid) {
		JsonArray a = new JsonArray();
		for (JsonObject e : findAll("exam", "studentUid", studentUid)) {
			int ok = num(text(e, "isSuccess"));
			a.add(json("id", e.get("id").getAsString(), "examTime", text(e, "examTime"), "subject", num(text(e, "subject")),
					"subjectDesc", dict("examSubject", text(e, "subject")), "isSuccess", ok, "isSuccessDesc", ok == 1 ? "通过" : "未通过",
					"isPay", text(e, "isPay").isEmpty() ? "0" : text(e, "isPay"), "retestFee", text(e, "retestFee")));
		}
		return a;
	}

	// ---- training records ----

	/**
	 * A student's lessons that took place: his bookings (table appoint, D: {scheduleId, coachId, studentId, status}) that the
	 * coach accepted (status 1) and whose slot (table schedule, D: {coachId, date, content 2/4, startTime, endTime, place})
	 * has begun, with his evaluation of the lesson (table evaluation, D: {appointId, evaluation}); grouped by day, newest
	 * first, paged by days. A coach asks with the student's id, a student for himself.
	 */
	private static JsonObject trainingRecords(Map<String, String> p) {
		JsonObject me = user(p);
		String student;
		if (p.containsKey("id")) {
			JsonObject r = me.get("userType").getAsInt() == 0 ? row(me, p.get("id")) : null;
			if (r == null) throw new Fail("该学员不存在");
			student = appId(r);
		} else {
			student = me.get("id").getAsString();
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		TreeMap<String, JsonArray> days = new TreeMap<>(Comparator.reverseOrder());
		for (JsonObject a : findAll("appoint", "studentId", student)) {
			JsonObject s = find("schedule", "id", text(a, "scheduleId"));
			if (num(text(a, "status")) != 1 || s == null) continue;
			String[] d = text(s, "date").split("-");
			String day = String.format("%s-%02d-%02d", d[0], num(d[1]), num(d[2]));
			if ((day + " " + text(s, "startTime")).compareTo(now) > 0) continue;
			JsonObject coach = find("user", "id", text(s, "coachId"));
			JsonObject e = find("evaluation", "appointId", a.get("id").getAsString());
			double hours = (minutes(text(s, "endTime")) - minutes(text(s, "startTime"))) / 60.0;
			days.computeIfAbsent(day, k -> new JsonArray()).add(json("id", a.get("id").getAsString(),
					"evalCoach", e == null ? 0 : num(text(e, "evaluation")), "timeDesc", text(s, "startTime") + "-" + text(s, "endTime"),
					"contentDesc", text(s, "content").equals("2") ? "科目二" : text(s, "content").equals("4") ? "科目三" : "",
					"learningTime", hours == Math.floor(hours) ? String.valueOf((long) hours) : String.valueOf(hours),
					"place", text(s, "place"), "name", text(coach, "name"),
					"avatar", coach != null && coach.has("avatar") ? coach.get("avatar") : avatar("", "", 0, 0)));
		}
		int size = Math.max(1, num(p.getOrDefault("pageSize", "10"))), page = Math.max(1, num(p.getOrDefault("pageNo", "1")));
		List<String> dates = new ArrayList<>(days.keySet());
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(dates.size(), page * size); i++)
			items.add(json("date", dates.get(i), "rows", days.get(dates.get(i))));
		return ok("items", items);
	}

	private static int minutes(String hhmm) {
		String[] t = hhmm.split(":");
		return t.length < 2 ? 0 : num(t[0]) * 60 + num(t[1]);
	}

	// ---- contacts ----

	private static JsonObject contact(String a, String b) {
		for (JsonObject c : table("contact"))
			if (text(c, "userId").equals(a) && text(c, "friendId").equals(b) || text(c, "userId").equals(b) && text(c, "friendId").equals(a))
				return c;
		return null;
	}

	static boolean friends(JsonObject a, JsonObject b) {
		return contact(a.get("id").getAsString(), b.get("id").getAsString()) != null;
	}

	/** The user's contacts, as user records, in the order they were made. */
	private static List<JsonObject> contacts(JsonObject me) {
		String id = me.get("id").getAsString();
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject c : table("contact")) {
			String other = text(c, "userId").equals(id) ? text(c, "friendId") : text(c, "friendId").equals(id) ? text(c, "userId") : null;
			JsonObject u = other == null ? null : find("user", "id", other);
			if (u != null) all.add(u);
		}
		return all;
	}

	private static JsonObject contactRow(JsonObject u) {
		int type = u.get("userType").getAsInt();
		return json("id", u.get("id").getAsString(), "name", text(u, "name"), "type", type, "typeDesc", type == 0 ? "教练" : "学员",
				"pinYin", initial(text(u, "name")), "avatar", u.has("avatar") ? u.get("avatar") : avatar("", "", 0, 0));
	}

	// ---- small helpers ----

	static String text(JsonObject o, String f) {
		return o == null || !o.has(f) || o.get(f).isJsonNull() ? "" : o.get(f).isJsonPrimitive() ? o.get(f).getAsString() : o.get(f).toString();
	}

	static String either(JsonObject u, JsonObject row, String f) {
		return !text(u, f).isEmpty() ? text(u, f) : text(row, f);
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "2015-3-07" or "2015-03-07 10:00:00" → "2015-03". */
	private static String month(String date) {
		String[] d = date.split("[- ]");
		return d[0] + "-" + (d[1].length() == 1 ? "0" + d[1] : d[1]);
	}

	/** Chinese characters by pinyin: the first character of each initial's block in GB2312, which the JDK's collator orders. */
	private static final String BOUNDS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	/** The letter a name files under: its first Latin letter, or the pinyin initial of its first Chinese character, else "#". */
	static String initial(String name) {
		if (name.isEmpty()) return "#";
		char c = Character.toUpperCase(name.charAt(0));
		if (c >= 'A' && c <= 'Z') return String.valueOf(c);
		if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) return "#";
		Collator zh = Collator.getInstance(Locale.CHINA);
		String letter = "#";
		for (int i = 0; i < BOUNDS.length(); i++)
			if (zh.compare(String.valueOf(c), String.valueOf(BOUNDS.charAt(i))) >= 0) letter = String.valueOf(LETTERS.charAt(i));
		return letter;
	}
}
