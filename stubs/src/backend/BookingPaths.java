/*
 * Part of the backend stand-in (see BackendServer): the paths for booking lessons and the coach's schedule.
 * Tables:
 * - schedule: a coach's schedule entry on one day {coachId, date (yyyy-MM-dd), scheType (1, 2 lessons; 3 other),
 *   content (2 subject two, 4 subject three), startTime, endTime (HH:mm), place, maxPeople ("" or 0: no limit),
 *   note, students (comma user ids the coach chose), createTime; derived for readers: timeDesc, contentDesc,
 *   learningTime (hours), subject ("2"/"3")}. Its lessons (types 1 and 2) are the slots that the coach's
 *   students see and book.
 * - appoint: a booking of a slot {scheduleId, coachId, studentId, status (-1 waiting for the coach, 0 refused,
 *   1 accepted, 2 cancelled or past), reason, createTime}. A booking still waiting when its slot has begun
 *   counts as past.
 * Dates come padded or not ("2016-05-03", "2016-5-3") and mean the same day.
 * Reads: user, student (a coach's students), coachConfig (periodTwo/periodThree: lesson hours included per
 * subject; timeoutFeeTwo/timeoutFeeThree), addr, evaluation {appointId, evaluation}.
 */
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BookingPaths {
	static void register() {
		PATHS.put("appoint/listDateStatus", p -> {
			JsonObject u = user(p);
			List<JsonObject> coaches = coachesOf(u);
			String coachId = coachIdOr(p.get("coachId"), coaches);
			String month = day(p.get("date")).substring(0, 7);
			JsonArray calendar = new JsonArray();
			Map<String, Integer> days = new LinkedHashMap<>();
			for (JsonObject s : lessons(coachId, null))
				if (s.get("date").getAsString().startsWith(month))
					days.merge(s.get("date").getAsString(), bookable(s, u) ? 1 : 0, Math::max);
			for (Map.Entry<String, Integer> d : days.entrySet()) calendar.add(json("date", d.getKey(), "status", d.getValue()));
			JsonArray coachList = new JsonArray();
			for (JsonObject c : coaches) coachList.add(json("id", c.get("id").getAsString(), "name", str(c, "name")));
			return ok("items", json("calendarList", calendar, "coachList", coachList));
		});
		PATHS.put("appoint/listTime", p -> {
			JsonObject u = userOrNull(p);
			String coachId = coachIdOr(p.get("coachId"), u == null ? new ArrayList<>() : coachesOf(u));
			JsonArray items = new JsonArray();
			for (JsonObject s : lessons(coachId, day(p.get("date")))) {
				JsonObject mine = u == null ? null : latest(s, u);
				items.add(json("id", s.get("id").getAsString(), "startTime", str(s, "startTime"), "endTime", str(s, "endTime"),
						"timeDesc", timeDesc(s), "status", bookable(s, u) ? 1 : 0, "note", str(s, "note"),
						"subject", contentDesc(s), "aptStatus", mine == null ? "" : mine.get("status").getAsString()));
			}
			return ok("items", items);
		});
		PATHS.put("appoint/add", p -> {
			JsonObject u = user(p);
			JsonObject s = find("schedule", "id", p.get("id"));
			if (s == null || s.get("scheType").getAsInt() == 3) throw new Fail("该时段不存在");
			if (!coachIds(u).contains(s.get("coachId").getAsString()))
				throw new Fail("您不是该教练的学员");
			JsonObject mine = latest(s, u);
			if (mine != null && active(mine)) throw new Fail("您已预约该时段");
			if (started(s)) throw new Fail("该时段已过期");
			if (full(s)) throw new Fail("该时段已约满");
			String two = s.get("content").getAsInt() == 2 ? "Two" : "Three";
			JsonObject config = find("coachConfig", "coachId", s.get("coachId").getAsString());
			double period = config == null || !config.has("period" + two) ? 0 : config.get("period" + two).getAsDouble();
			if (period > 0 && !"1".equals(p.get("type"))) {
				double used = hours(s);
				for (JsonObject a : findAll("appoint", "studentId", u.get("id").getAsString())) {
					JsonObject as = find("schedule", "id", a.get("scheduleId").getAsString());
					if (active(a) && as != null && as.get("coachId").equals(s.get("coachId")) && as.get("content").equals(s.get("content")))
						used += hours(as);
				}
				if (used > period) {
					JsonObject r = json("code", 5, "message", contentDesc(s) + "的" + num(period) + "学时已约满，超出的学时按每学时"
							+ (config.has("timeoutFee" + two) ? config.get("timeoutFee" + two).getAsString() : "0") + "元收取超时费，确定继续预约？");
					return r;
				}
			}
			insert("appoint", json("scheduleId", s.get("id").getAsLong(), "coachId", s.get("coachId").getAsLong(),
					"studentId", u.get("id").getAsLong(), "status", -1, "reason", "", "createTime", now()));
			push(s.get("coachId"), "6");
			return ok("message", "预约成功");
		});
		PATHS.put("appoint/list", p -> {
			JsonObject u = user(p);
			boolean coach = u.get("userType").getAsInt() == 0;
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : findAll("appoint", coach ? "coachId" : "studentId", u.get("id").getAsString()))
				if (find("schedule", "id", a.get("scheduleId").getAsString()) != null) rows.add(expire(a));
			rows.sort(Comparator.comparing((JsonObject a) -> slotStart(slot(a))).reversed());
			int size = Integer.parseInt(p.getOrDefault("pageSize", "10")), from = (Integer.parseInt(p.getOrDefault("pageNo", "1")) - 1) * size;
			Map<String, JsonArray> groups = new LinkedHashMap<>();
			for (JsonObject a : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
				JsonObject s = slot(a), other = find("user", "id", a.get(coach ? "studentId" : "coachId").getAsString());
				groups.computeIfAbsent(s.get("date").getAsString(), k -> new JsonArray()).add(json("id", a.get("id").getAsString(),
						"name", str(other, "name"), "avatar", avatarOf(other), "contentDesc", contentDesc(s), "status", a.get("status").getAsInt(),
						"timeDesc", timeDesc(s), "place", str(s, "place"), "reason", str(a, "reason")));
			}
			JsonArray items = new JsonArray();
			for (Map.Entry<String, JsonArray> g : groups.entrySet()) items.add(json("date", g.getKey(), "rows", g.getValue()));
			return ok("items", items);
		});
		PATHS.put("appoint/del", p -> {
			JsonObject u = user(p), a = find("appoint", "id", p.get("id"));
			if (a == null || !a.get("studentId").getAsString().equals(u.get("id").getAsString())) throw new Fail("预约不存在");
			if (expire(a).get("status").getAsInt() != -1) throw new Fail("该预约已处理，不能取消");
			table("appoint").remove(a);
			return ok("message", "已取消预约");
		});
		PATHS.put("appoint/confirm", p -> {
			JsonObject a = coachsAppoint(p);
			String accept = p.getOrDefault("accept", "");
			int status = expire(a).get("status").getAsInt();
			if ((accept.equals("1") || accept.equals("0")) && status != -1 || accept.equals("2") && status != 1)
				throw new Fail("该预约状态已改变，请刷新");
			if (accept.equals("1")) {
				if (full(slot(a), a)) throw new Fail("该时段已约满");
				a.addProperty("status", 1);
			} else if (accept.equals("0")) {
				a.addProperty("status", 0);
				a.addProperty("reason", p.getOrDefault("reason", ""));
			} else if (accept.equals("2")) {
				a.addProperty("status", 2);
			} else throw new Fail("参数错误");
			return ok("message", accept.equals("1") ? "已同意" : accept.equals("0") ? "已拒绝" : "已取消预约");
		});
		PATHS.put("appoint/get", p -> {
			JsonObject a = expire(coachsAppoint(p)), s = slot(a), st = find("user", "id", a.get("studentId").getAsString());
			return ok("items", json("id", a.get("id").getAsString(), "name", str(st, "name"), "date", s.get("date").getAsString(),
					"status", a.get("status").getAsInt(), "timeDesc", timeDesc(s), "contentDesc", contentDesc(s),
					"place", str(s, "place"), "reason", str(a, "reason"), "avatar", avatarOf(st)));
		});
		PATHS.put("appoint/getNoDisturb", p -> ok("noDisturb", user(p).has("noDisturb") ? user(p).get("noDisturb").getAsString() : "0"));
		PATHS.put("appoint/setNoDisturb", p -> {
			String on = p.getOrDefault("on", "");
			if (!on.equals("0") && !on.equals("1")) throw new Fail("参数错误");
			user(p).addProperty("noDisturb", on);
			return ok("message", on.equals("1") ? "已开启免打扰" : "已关闭免打扰");
		});

		PATHS.put("schedule/listDateStatus", p -> {
			JsonObject u = user(p);
			String month = day(p.get("date")).substring(0, 7);
			Map<String, Integer> days = new LinkedHashMap<>();
			for (JsonObject s : setsOf(u.get("id").getAsString(), null))
				if (s.get("date").getAsString().startsWith(month)) days.put(s.get("date").getAsString(), 1);
			JsonArray items = new JsonArray();
			for (String d : days.keySet()) items.add(json("date", d, "status", 1));
			return ok("items", items);
		});
		PATHS.put("schedule/list", p -> {
			JsonObject u = user(p);
			JsonArray items = new JsonArray();
			for (JsonObject s : setsOf(u.get("id").getAsString(), day(p.get("date")))) {
				JsonArray apt = new JsonArray(), noApt = new JsonArray(), chosen = new JsonArray();
				List<String> aptIds = new ArrayList<>();
				for (JsonObject a : findAll("appoint", "scheduleId", s.get("id").getAsString()))
					if (active(expire(a))) {
						aptIds.add(a.get("studentId").getAsString());
						apt.add(person(a.get("studentId").getAsString()));
					}
				for (String id : ids(str(s, "students"))) {
					chosen.add(person(id));
					if (!aptIds.contains(id)) noApt.add(person(id));
				}
				items.add(json("id", s.get("id").getAsString(), "timeDesc", timeDesc(s), "startTime", str(s, "startTime"),
						"endTime", str(s, "endTime"), "content", s.get("content").getAsInt(), "contentDesc", contentDesc(s),
						"noAptStudentList", noApt, "aptStudentList", apt, "scheType", s.get("scheType").getAsInt(),
						"scheTypeDesc", new String[] { "", "单选", "混合训练", "其他" }[s.get("scheType").getAsInt()],
						"studentList", chosen, "place", str(s, "place"), "maxPeople", str(s, "maxPeople"), "note", str(s, "note")));
			}
			return ok("items", items);
		});
		PATHS.put("schedule/addOrUpdateSet", p -> {
			JsonObject u = user(p);
			if (u.get("userType").getAsInt() != 0) throw new Fail("只有教练可以添加日程");
			String type = p.getOrDefault("scheType", "");
			if (!type.matches("[123]")) throw new Fail("请选择日程类型！");
			boolean lesson = !type.equals("3");
			if (lesson && !p.getOrDefault("content", "").matches("[24]")) throw new Fail("请选择科目类型！");
			String start = p.getOrDefault("startTime", ""), end = p.getOrDefault("endTime", "");
			if (!start.matches("\\d{1,2}:\\d{2}") || !end.matches("\\d{1,2}:\\d{2}") || minutes(start) >= minutes(end))
				throw new Fail("时间选择有误，请重新选择时间！");
			String max = p.getOrDefault("maxPeople", "");
			if (lesson && !max.matches("\\d*")) throw new Fail("人数有误");
			JsonObject fields = json("scheType", Integer.parseInt(type), "content", lesson ? Integer.parseInt(p.get("content")) : 0,
					"startTime", hhmm(start), "endTime", hhmm(end), "place", lesson ? p.getOrDefault("place", "") : "",
					"maxPeople", lesson ? max : "", "note", lesson ? "" : p.getOrDefault("note", ""),
					"students", lesson ? p.getOrDefault("students", "") : "");
			// kept on the row for the readers of the table (training records, ranks)
			fields.addProperty("timeDesc", timeDesc(fields));
			fields.addProperty("contentDesc", contentDesc(fields));
			fields.addProperty("learningTime", num(hours(fields)));
			fields.addProperty("subject", lesson ? (p.get("content").equals("2") ? "2" : "3") : "");
			List<String> dates = new ArrayList<>();
			String date = p.getOrDefault("date", "");
			if (!date.isEmpty())
				for (String d : date.split(",", -1)) {
					if (d.trim().isEmpty()) throw new Fail("日期有误");
					dates.add(day(d.trim()));
				}
			String id = p.getOrDefault("id", "");
			if (!id.isEmpty()) {
				JsonObject s = find("schedule", "id", id);
				if (s == null || !s.get("coachId").getAsString().equals(u.get("id").getAsString())) throw new Fail("日程不存在");
				for (String k : fields.keySet()) s.add(k, fields.get(k));
				if (!dates.isEmpty()) s.addProperty("date", dates.get(0));
				return ok("message", "修改成功");
			}
			if (dates.isEmpty()) throw new Fail("请选择日期！");
			for (String d : dates) {
				JsonObject s = json("coachId", u.get("id").getAsLong(), "date", d, "createTime", now());
				for (String k : fields.keySet()) s.add(k, fields.get(k));
				insert("schedule", s);
			}
			return ok("message", "添加成功");
		});
		PATHS.put("schedule/delSet", p -> {
			JsonObject s = coachsSet(p, "id");
			table("schedule").remove(s);
			table("appoint").removeAll(findAll("appoint", "scheduleId", s.get("id").getAsString()));
			return ok("message", "删除成功");
		});
		PATHS.put("schedule/listStudent", p -> {
			JsonObject u = user(p);
			String type = p.getOrDefault("type", "");
			List<String> apt = new ArrayList<>();
			if (!type.equals("1"))
				for (JsonObject a : findAll("appoint", "scheduleId", coachsSet(p, "setId").get("id").getAsString()))
					if (active(expire(a))) apt.add(a.get("studentId").getAsString());
			JsonArray booked = new JsonArray(), others = new JsonArray();
			for (JsonObject st : findAll("student", "coachId", u.get("id").getAsString())) {
				if (!st.has("userId") || st.get("userId").isJsonNull()) continue;
				String id = st.get("userId").getAsString();
				JsonObject su = find("user", "id", id);
				if (su == null) continue;
				JsonObject row = json("id", id, "name", str(su, "name"), "sex", str(su, "sex"), "loginName", str(su, "loginName"), "avatar", avatarOf(su));
				(apt.contains(id) ? booked : others).add(row);
			}
			JsonArray items = new JsonArray();
			if (type.equals("2") && booked.size() > 0) items.add(json("name", "已约(" + booked.size() + "人)", "rows", booked));
			if (others.size() > 0) items.add(json("name", (type.equals("1") ? "学员" : "未约") + "(" + others.size() + "人)", "rows", others));
			return ok("items", items);
		});
		PATHS.put("schedule/add", p -> {
			JsonObject s = coachsSet(p, "setId");
			List<String> ids = ids(p.getOrDefault("students", ""));
			if (ids.isEmpty()) throw new Fail("请选择学员");
			List<String> mine = new ArrayList<>();
			for (JsonObject st : findAll("student", "coachId", s.get("coachId").getAsString()))
				if (st.has("userId") && !st.get("userId").isJsonNull()) mine.add(st.get("userId").getAsString());
			int count = 0;
			for (JsonObject a : findAll("appoint", "scheduleId", s.get("id").getAsString())) if (active(expire(a))) count++;
			if (!str(s, "maxPeople").isEmpty() && Integer.parseInt(str(s, "maxPeople")) > 0 && count + ids.size() > Integer.parseInt(str(s, "maxPeople")))
				throw new Fail("超出人数上限");
			for (String id : ids) {
				if (!mine.contains(id)) throw new Fail("学员不存在");
				JsonObject old = latest(s, find("user", "id", id));
				if (old != null && active(old)) throw new Fail(str(find("user", "id", id), "name") + "已在该日程中");
			}
			for (String id : ids)
				insert("appoint", json("scheduleId", s.get("id").getAsLong(), "coachId", s.get("coachId").getAsLong(),
						"studentId", Long.parseLong(id), "status", 1, "reason", "", "createTime", now()));
			return ok("message", "约课成功");
		});
		PATHS.put("schedule/notice", p -> {
			JsonObject s = coachsSet(p, "setId"), coach = user(p);
			List<String> ids = ids(p.getOrDefault("students", ""));
			if (ids.isEmpty()) throw new Fail("请选择学员");
			for (String id : ids)
				if (find("user", "id", id) == null) throw new Fail("学员不存在");
			for (String id : ids)
				insert("message", json("userId", coach.get("id").getAsLong(), "toUserId", Long.parseLong(id), "title", "日程通知",
						"content", s.get("date").getAsString() + " " + timeDesc(s) + " " + contentDesc(s) + " " + str(s, "place") + " " + str(s, "note"),
						"logo", avatarOf(coach), "busId", s.get("id").getAsLong(), "conType", 3, "url", "", "name", str(coach, "name"), "createTime", now()));
			return ok("message", "发送成功");
		});
		PATHS.put("schedule/get", p -> {
			JsonObject u = user(p), a = find("appoint", "id", p.get("id"));
			if (a == null || !u.get("id").getAsString().equals(a.get("studentId").getAsString()) && !u.get("id").getAsString().equals(a.get("coachId").getAsString()))
				throw new Fail("课程不存在");
			JsonObject s = slot(a);
			return ok("items", json("id", a.get("id").getAsString(), "date", s.get("date").getAsString(), "timeDesc", timeDesc(s),
					"contentDesc", contentDesc(s), "evalCoach", evalOf(a), "learningTime", num(hours(s))));
		});
		PATHS.put("schedule/getBatch", p -> {
			JsonObject s = coachsSet(p, "id");
			JsonArray rows = new JsonArray();
			for (JsonObject a : findAll("appoint", "scheduleId", s.get("id").getAsString()))
				if (expire(a).get("status").getAsInt() == 1) {
					JsonObject st = find("user", "id", a.get("studentId").getAsString());
					rows.add(json("name", str(st, "name"), "evalCoach", evalOf(a), "avatar", avatarOf(st)));
				}
			return ok("items", json("date", s.get("date").getAsString(), "timeDesc", timeDesc(s), "contentDesc", contentDesc(s),
					"place", str(s, "place"), "schedules", rows));
		});
		PATHS.put("common/addr/list", p -> {
			JsonObject u = user(p);
			JsonArray two = new JsonArray(), three = new JsonArray();
			List<JsonObject> all = new ArrayList<>(findAll("addr", "coachId", u.get("id").getAsString()));
			all.sort(Comparator.comparing((JsonObject r) -> -(r.has("isMain") ? r.get("isMain").getAsInt() : 0)));
			for (JsonObject r : all)
				(str(r, "subject").equals("2") ? two : three).add(json("id", r.get("id").getAsString(), "addr", str(r, "addr"),
						"note", str(r, "note"), "isMain", r.has("isMain") ? r.get("isMain").getAsInt() : 0));
			return ok("items", json("addrOfSubTwo", two, "addrOfSubThree", three));
		});
	}

	// ---- helpers ----

	static String str(JsonObject r, String f) {
		return r == null || !r.has(f) || r.get(f).isJsonNull() ? "" : r.get(f).getAsString();
	}

	/** yyyy-MM-dd of a date written padded or not; "" or none means today. */
	static String day(String d) {
		if (d == null || d.trim().isEmpty()) return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[] s = d.trim().split("-");
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
		} catch (RuntimeException e) {
			throw new Fail("日期有误");
		}
	}

	static int minutes(String hhmm) {
		String[] s = hhmm.split(":");
		return Integer.parseInt(s[0]) * 60 + Integer.parseInt(s[1]);
	}

	static String hhmm(String t) {
		return String.format("%02d:%02d", minutes(t) / 60, minutes(t) % 60);
	}

	static double hours(JsonObject s) {
		return (minutes(str(s, "endTime")) - minutes(str(s, "startTime"))) / 60.0;
	}

	static String num(double d) {
		return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static String timeDesc(JsonObject s) {
		return str(s, "startTime") + "-" + str(s, "endTime");
	}

	static String contentDesc(JsonObject s) {
		int c = s.get("content").getAsInt();
		return c == 2 ? "科目二" : c == 4 ? "科目三" : "";
	}

	static JsonObject avatarOf(JsonObject u) {
		return u != null && u.has("avatar") && u.get("avatar").isJsonObject() ? u.getAsJsonObject("avatar") : avatar("", "", 0, 0);
	}

	static JsonObject person(String userId) {
		return json("id", userId, "name", str(find("user", "id", userId), "name"));
	}

	static List<String> ids(String csv) {
		List<String> l = new ArrayList<>();
		for (String s : csv.split(",")) if (!s.trim().isEmpty() && !l.contains(s.trim())) l.add(s.trim());
		return l;
	}

	/** The coaches of a student (rows of table student with his user id), his main coach first. */
	static List<JsonObject> coachesOf(JsonObject u) {
		List<JsonObject> rows = new ArrayList<>(findAll("student", "userId", u.get("id").getAsString()));
		rows.sort(Comparator.comparing((JsonObject r) -> -(r.has("isMain") ? r.get("isMain").getAsInt() : 0)));
		List<JsonObject> coaches = new ArrayList<>();
		for (JsonObject r : rows) {
			JsonObject c = find("user", "id", r.get("coachId").getAsString());
			if (c != null && !coaches.contains(c)) coaches.add(c);
		}
		return coaches;
	}

	static List<String> coachIds(JsonObject u) {
		List<String> l = new ArrayList<>();
		for (JsonObject c : coachesOf(u)) l.add(c.get("id").getAsString());
		return l;
	}

	/** The coach asked for, or else the first of the list ("" when there is none). */
	static String coachIdOr(String coachId, List<JsonObject> coaches) {
		if (coachId != null && !coachId.isEmpty()) return coachId;
		return coaches.isEmpty() ? "" : coaches.get(0).get("id").getAsString();
	}

	/** A coach's schedule entries (of one day, or all when day is null), by day and start time. */
	static List<JsonObject> setsOf(String coachId, String day) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject s : findAll("schedule", "coachId", coachId))
			if (day == null || s.get("date").getAsString().equals(day)) l.add(s);
		l.sort(Comparator.comparing(BookingPaths::slotStart));
		return l;
	}

	/** The lessons (types 1 and 2) among them: the slots students book. */
	static List<JsonObject> lessons(String coachId, String day) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject s : setsOf(coachId, day)) if (s.get("scheType").getAsInt() != 3) l.add(s);
		return l;
	}

	static String slotStart(JsonObject s) {
		return s.get("date").getAsString() + " " + str(s, "startTime");
	}

	static boolean started(JsonObject s) {
		return slotStart(s).compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())) <= 0;
	}

	static JsonObject slot(JsonObject a) {
		return find("schedule", "id", a.get("scheduleId").getAsString());
	}

	/** A booking still waiting for the coach when its slot has begun becomes past (2). */
	static JsonObject expire(JsonObject a) {
		JsonObject s = slot(a);
		if (a.get("status").getAsInt() == -1 && s != null && started(s)) a.addProperty("status", 2);
		return a;
	}

	static boolean active(JsonObject a) {
		int st = a.get("status").getAsInt();
		return st == -1 || st == 1;
	}

	/** The student's latest booking of the slot, or null. */
	static JsonObject latest(JsonObject s, JsonObject u) {
		JsonObject last = null;
		for (JsonObject a : findAll("appoint", "scheduleId", s.get("id").getAsString()))
			if (a.get("studentId").getAsString().equals(u.get("id").getAsString())) last = expire(a);
		return last;
	}

	/** Whether the slot's bookings (other than except) fill its places. */
	static boolean full(JsonObject s, JsonObject... except) {
		String max = str(s, "maxPeople");
		if (max.isEmpty() || Integer.parseInt(max) <= 0) return false;
		int n = 0;
		for (JsonObject a : findAll("appoint", "scheduleId", s.get("id").getAsString()))
			if (active(expire(a)) && (except.length == 0 || a != except[0])) n++;
		return n >= Integer.parseInt(max);
	}

	/** Whether the user (a student of the slot's coach) may book the slot now. */
	static boolean bookable(JsonObject s, JsonObject u) {
		if (u == null || u.get("userType").getAsInt() != 1 || !coachIds(u).contains(s.get("coachId").getAsString())) return false;
		JsonObject mine = latest(s, u);
		return (mine == null || !active(mine)) && !started(s) && !full(s);
	}

	static JsonObject coachsAppoint(Map<String, String> p) {
		JsonObject u = user(p), a = find("appoint", "id", p.get("id"));
		if (a == null || !a.get("coachId").getAsString().equals(u.get("id").getAsString())) throw new Fail("预约不存在");
		return a;
	}

	static JsonObject coachsSet(Map<String, String> p, String idParam) {
		JsonObject u = user(p), s = find("schedule", "id", p.get(idParam));
		if (s == null || !s.get("coachId").getAsString().equals(u.get("id").getAsString())) throw new Fail("日程不存在");
		return s;
	}

	static int evalOf(JsonObject a) {
		JsonObject e = find("evaluation", "appointId", a.get("id").getAsString());
		return e == null ? 0 : e.get("evaluation").getAsInt();
	}
}
