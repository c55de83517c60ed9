/*
 * Part of the backend stand-in (see BackendServer): the paths for finding and comparing coaches, coach details, my coaches, rankings and evaluations.
 * A coach is a user of userType 0 (his id is the coach id everywhere); his profile is what coach/update
 * stored on his user record, his packages are the admissions rows, his rating the average of the
 * evaluation rows, his students the student rows; cities and districts come from the area list the app
 * ships (assets/area.json). Students' evaluations of lessons, coaches' map positions, certificates and
 * packages' discounts come in through the operator's side (evaluate, setPosition, certify, putOnSale).
 */
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CoachPaths {
	/** The services a package may offer, coded 1 to 4 as the coach list shows them (the "more" filter's ortherService). */
	static final String[][] SERVICES = { { "isFreeTry", "提供免费课堂一次" }, { "noReasonRefund", "不满意，无理由退款" },
			{ "pickUp", "提供免费来回接送服务" }, { "airConditioning", "有空调车" } };
	/** The lower bounds of the "more" filter's price ranges (yuan); a range's code is its lower bound. */
	static final int[] PRICES = { 0, 3000, 5000, 8000 };

	static void register() {
		PATHS.put("coach/syncSearchPara", p -> {
			String[] groups = { "ortherService", "其他服务", "theClass", "班型", "price", "价格", "carModel", "车型", "carBrand", "品牌", "age", "年龄", "sex", "性别" };
			JsonArray items = new JsonArray();
			for (int i = 0; i < groups.length; i += 2) {
				JsonObject g = json("name", groups[i + 1], "chooseType", groups[i].matches("price|sex") ? 1 : 2, "dictType", groups[i]);
				if (dicts(groups[i]).isEmpty()) g.add("dicts", choices(groups[i]));
				items.add(g);
			}
			return ok("items", items);
		});
		PATHS.put("coach/list", p -> coachList(p, p.get("searchPara")));
		PATHS.put("coach/searchList", p -> coachList(p, p.containsKey("searchPara") ? p.get("searchPara") : ""));
		PATHS.put("area/listDistrict", p -> {
			JsonObject city = p.containsKey("code") ? findArea("code", p.get("code")) : findArea("name", p.get("myCity"));
			if (city == null) throw new Fail("没有该城市");
			JsonArray districts = new JsonArray();
			for (JsonElement d : children(city)) districts.add(pick(d.getAsJsonObject(), "code", "", "name", ""));
			return ok("items", json("myCity", pick(city, "name", "", "code", ""), "districts", districts));
		});
		PATHS.put("area/listCity", p -> {
			JsonArray citys = new JsonArray();
			List<Object[]> counted = new ArrayList<>();
			for (JsonElement prov : children(area()))
				for (JsonElement c : children(prov.getAsJsonObject())) {
					JsonObject city = pick(c.getAsJsonObject(), "name", "", "code", "");
					city.addProperty("pinYin", initial(city.get("name").getAsString()));
					citys.add(city);
					int n = 0;
					for (JsonObject u : coaches()) if (city.get("code").getAsString().equals(cityOf(str(u, "area")))) n++;
					if (n > 0) counted.add(new Object[] { n, pick(city, "name", "", "code", "") });
				}
			counted.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);
			JsonArray hots = new JsonArray();
			for (int i = 0; i < counted.size() && i < 6; i++) hots.add((JsonObject) counted.get(i)[1]);
			JsonObject my = findArea("name", p.get("myCity"));
			return ok("items", json("myCity", my == null ? null : pick(my, "name", "", "code", ""), "hots", hots, "citys", citys));
		});
		PATHS.put("adminssions/contrast/info", p -> {
			JsonObject c = coach(p.get("userId"));
			JsonObject a = find("admissions", "id", p.get("adminssionsId"));
			if (a == null) a = new JsonObject();
			return ok("items", json("price", str(a, "price"), "getLicenseCycleView", str(a, "getLicenseCycle"),
					"pickUpView", yes(a, "pickUp"), "airConditioningView", yes(a, "airConditioning"),
					"coachYear", String.valueOf(coachYear(c)), "age", dict("age", str(c, "age")),
					"eduLevel", dict("eduLevel", str(c, "eduLevel")), "carModel", dict("carModel", str(a, "carModel")),
					"isSmokingView", yes(c, "isSmoking"), "totalEval", totalEval(c), "trainingAddr", str(c, "trainingAddr"),
					"trainingArea", str(c, "trainingArea")));
		});
		PATHS.put("coach/detail", p -> {
			JsonObject c = coach(p.get("id")), u = userOrNull(p);
			JsonObject coach = base(c, u);
			coach.addProperty("coachYear", coachYear(c));
			coach.addProperty("ageDesc", dict("age", str(c, "age")));
			coach.addProperty("eduLevelDesc", dict("eduLevel", str(c, "eduLevel")));
			coach.add("schoolName", element(str(c, "schoolName")));
			coach.add("signUpAddr", element(str(c, "signUpAddr")));
			coach.add("loginName", c.get("loginName"));
			JsonArray list = new JsonArray();
			String chosen = p.get("admissionsId");
			for (JsonObject a : packages(c)) {
				JsonObject o = pick(a, "id", "", "name", "", "description", "", "price", "", "isFreeTry", 0, "noReasonRefund", 0,
						"pickUp", 0, "airConditioning", 0, "content", "", "isSale", 0, "images", new JsonArray());
				o.addProperty("theClassDesc", dict("theClass", str(a, "theClass")));
				o.addProperty("licenseCityDesc", areaName(str(a, "licenseCity")));
				o.addProperty("getLicenseCycleDesc", str(a, "getLicenseCycle"));
				o.addProperty("carBrandDesc", desc("carBrand", str(a, "carBrand")));
				o.addProperty("carModelDesc", dict("carModel", str(a, "carModel")));
				o.add("sale", pick(a.has("sale") && a.get("sale").isJsonObject() ? a.getAsJsonObject("sale") : new JsonObject(),
						"saleTypeDesc", "", "title", "", "price", "", "startTime", "", "endTime", "", "content", ""));
				o.addProperty("isCollect", isCollect(u, 4, a.get("id")));
				if (a.get("id").getAsString().equals(chosen)) first(list, o);
				else list.add(o);
				if (u != null && a.get("id").getAsString().equals(chosen)) browse(p, 4, chosen);
			}
			if (u != null) browse(p, 3, c.get("id").getAsString());
			return ok("items", json("coach", coach, "admissionsList", list));
		});
		PATHS.put("coach/get", p -> {
			JsonObject c = coach(p.get("id"));
			JsonObject o = base(c, null);
			o.addProperty("coachYear", coachYear(c));
			o.addProperty("ageDesc", dict("age", str(c, "age")));
			o.add("sex", element(str(c, "sex")));
			o.addProperty("eduLevelDesc", dict("eduLevel", str(c, "eduLevel")));
			o.addProperty("isSmokingDesc", yes(c, "isSmoking"));
			JsonArray area = new JsonArray();
			if (!cityOf(str(c, "area")).isEmpty()) area.add(json("name", areaName(cityOf(str(c, "area")))));
			if (!str(c, "area").isEmpty()) area.add(json("name", areaName(str(c, "area"))));
			o.add("area", area);
			for (String f : new String[] { "schoolName", "signUpAddr", "trainingAddr", "trainingArea" }) o.add(f, element(str(c, f)));
			return ok("items", o);
		});
		PATHS.put("coach/getBase", p -> {
			JsonObject c = coach(p.get("id"));
			JsonObject o = base(c, userOrNull(p));
			o.add("id", c.get("id"));
			o.add("sex", element(str(c, "sex")));
			o.addProperty("coachYear", coachYear(c));
			JsonObject me = userOrNull(p);
			o.addProperty("isFriend", me != null && StudentPaths.friends(me, c) ? 1 : 0);
			return ok("items", o);
		});
		PATHS.put("coach/listNear", p -> {
			double lat = Double.parseDouble(p.get("lat")), lng = Double.parseDouble(p.get("lng"));
			List<JsonObject> near = new ArrayList<>();
			for (JsonObject c : coaches())
				if (c.has("lat") && c.has("lng") && Math.abs(c.get("lat").getAsDouble() - lat) < 0.5 && Math.abs(c.get("lng").getAsDouble() - lng) < 0.5)
					near.add(c);
			JsonArray rows = new JsonArray();
			for (JsonObject c : near) {
				JsonObject o = pick(c, "name", "", "avatar", avatar("", "", 0, 0));
				o.addProperty("userId", c.get("id").getAsString());
				o.addProperty("lat", c.get("lat").getAsString());
				o.addProperty("lng", c.get("lng").getAsString());
				o.addProperty("totalEval", totalEval(c));
				rows.add(o);
			}
			return ok("items", json("rows", rows, "total", rows.size()));
		});
		PATHS.put("student/listMyCoach", p -> {
			JsonArray items = new JsonArray();
			for (JsonObject s : findAll("student", "userId", user(p).get("id").getAsString())) {
				JsonObject c = find("user", "id", s.get("coachId").getAsString());
				if (c == null) continue;
				JsonObject o = base(c, null);
				o.addProperty("id", c.get("id").getAsString());
				o.addProperty("coachYear", String.valueOf(coachYear(c)));
				o.addProperty("age", dict("age", str(c, "age")));
				o.addProperty("isMain", s.has("isMain") ? s.get("isMain").getAsInt() : 0);
				items.add(o);
			}
			return ok("items", items);
		});
		PATHS.put("student/setCoach", p -> {
			bind(user(p), coach(p.get("id")));
			return ok("message", "设置教练成功");
		});
		PATHS.put("admissions/signUp", p -> {
			JsonObject u = user(p), c = coach(p.get("coachId")); // with a coach he already has, the sign-up goes on that link
			JsonObject s = findAll("student", "userId", idOf(u)).stream().filter(o -> str(o, "coachId").equals(idOf(c))).findFirst().orElseGet(() -> bind(u, c));
			s.addProperty("signUpTime", now());
			return ok("message", "报名成功");
		});
		PATHS.put("student/delCoach", p -> {
			JsonObject s = myRow(p);
			table("student").remove(s);
			return ok("message", "解绑成功");
		});
		PATHS.put("student/setMainCoach", p -> {
			JsonObject s = myRow(p);
			for (JsonObject o : findAll("student", "userId", s.get("userId").getAsString())) o.addProperty("isMain", o == s ? 1 : 0);
			return ok("message", "设置主教练成功");
		});
		PATHS.put("student/rank", p -> {
			JsonObject u = user(p);
			String coachId = u.get("id").getAsString();
			if (!"0".equals(str(u, "userType"))) {
				coachId = "";
				for (JsonObject s : findAll("student", "userId", idOf(u)))
					if (coachId.isEmpty() || s.has("isMain") && s.get("isMain").getAsInt() == 1) coachId = s.get("coachId").getAsString();
			}
			return ok("items", json("rankOfSubTwo", rank(coachId, "2", p.get("sortDir")), "rankOfSubThree", rank(coachId, "3", p.get("sortDir"))));
		});
		PATHS.put("coach/listEvaluation", p -> {
			JsonObject c = user(p);
			String last = p.get("lastTime");
			int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
			JsonArray rows = new JsonArray();
			for (JsonObject e : evaluations(c))
				if (rows.size() < size && (last == null || last.isEmpty() || str(e, "createTime").compareTo(last) < 0)) rows.add(evaluationRow(e));
			return ok("items", json("totalEval", totalEval(c), "rows", rows));
		});
		PATHS.put("coach/getEvaluation", p -> {
			JsonObject c = coach(p.get("id"));
			JsonArray rows = new JsonArray();
			for (JsonObject e : evaluations(c)) rows.add(evaluationRow(e));
			return ok("items", json("totalEval", totalEval(c), "rows", rows));
		});
	}

	// ---- the operator's side ----

	/** A student's evaluation (stars 1 to 5, content) of his lesson, the booking (appoint row) with the id; createTime null for now. */
	public static JsonObject evaluate(Object appointId, int evaluation, String content, String createTime) {
		JsonObject a = find("appoint", "id", appointId);
		if (a == null) throw new Fail("课程不存在");
		return insert("evaluation", json("appointId", a.get("id").getAsLong(), "coachId", a.get("coachId").getAsLong(), "studentId",
				a.get("studentId").getAsLong(), "evaluation", evaluation, "content", content, "createTime", createTime == null ? now() : createTime));
	}

	/** Puts the coach on the map at the position (coach/listNear lists him near it). */
	public static void setPosition(Object coachId, double lat, double lng) {
		JsonObject c = coach(String.valueOf(coachId));
		c.addProperty("lat", lat);
		c.addProperty("lng", lng);
	}

	/** Certifies the coach (isAuth): the badge on his pages and his personal information. */
	public static void certify(Object coachId) {
		coach(String.valueOf(coachId)).addProperty("isAuth", 1);
	}

	/** Puts a discount (saleTypeDesc, title, price, startTime, endTime, content) on the package with the id. */
	public static void putOnSale(Object admissionsId, JsonObject sale) {
		JsonObject a = find("admissions", "id", admissionsId);
		if (a == null) throw new Fail("套餐不存在");
		a.addProperty("isSale", 1);
		a.add("sale", sale);
	}

	// ---- coaches ----

	static String str(JsonObject o, String f) {
		return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
	}

	static String idOf(JsonObject u) {
		return u.get("id").getAsString();
	}

	static List<JsonObject> coaches() {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject u : table("user")) if ("0".equals(str(u, "userType"))) all.add(u);
		return all;
	}

	static JsonObject coach(String id) {
		JsonObject c = id == null ? null : find("user", "id", id);
		if (c == null || !"0".equals(str(c, "userType"))) throw new Fail("该教练不存在");
		return c;
	}

	static int coachYear(JsonObject c) {
		Integer y = BackendServer.coachYear(c);
		return y == null ? 0 : y;
	}

	static List<JsonObject> evaluations(JsonObject c) {
		List<JsonObject> all = findAll("evaluation", "coachId", c.get("id").getAsString());
		all.sort(Comparator.comparing((JsonObject e) -> str(e, "createTime")).thenComparing(e -> e.get("id").getAsLong()).reversed());
		return all;
	}

	static int totalEval(JsonObject c) {
		return BackendServer.totalEval(c.get("id").getAsString());
	}

	static JsonObject evaluationRow(JsonObject e) {
		JsonObject s = find("user", "id", str(e, "studentId"));
		return json("studentId", str(e, "studentId"), "name", s == null ? "" : str(s, "name"), "evaluation", e.get("evaluation").getAsInt(),
				"content", str(e, "content"), "createTime", str(e, "createTime"));
	}

	/** The fields every coach summary shares: userId, name, avatar, nativePlace (its name), collectNum, totalEval, isAuth, isCollect. */
	static JsonObject base(JsonObject c, JsonObject viewer) {
		JsonObject o = pick(c, "name", "", "avatar", avatar("", "", 0, 0), "isAuth", 0);
		o.addProperty("userId", c.get("id").getAsString());
		o.addProperty("nativePlace", areaName(str(c, "nativePlace")));
		o.addProperty("collectNum", collectNum(3, c.get("id")));
		o.addProperty("totalEval", totalEval(c));
		o.addProperty("isCollect", isCollect(viewer, 3, c.get("id")));
		return o;
	}

	static List<JsonObject> packages(JsonObject c) {
		return findAll("admissions", "coachId", c.get("id").getAsString());
	}

	static String yes(JsonObject o, String f) {
		return str(o, f).isEmpty() ? "" : "1".equals(str(o, f)) ? "是" : "否";
	}

	/** The dictionary value of a code, or the text itself where the dictionary does not know it. */
	static String desc(String dictType, String code) {
		String v = dict(dictType, code);
		return v.isEmpty() ? code : v;
	}

	static Double price(JsonObject a) {
		try {
			return a == null ? null : Double.valueOf(str(a, "price"));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static JsonObject coachList(Map<String, String> p, String search) {
		List<Object[]> found = new ArrayList<>();
		for (JsonObject c : coaches()) {
			List<JsonObject> ps = packages(c);
			JsonObject a = ps.isEmpty() ? null : ps.get(0);
			if (search != null && !search.isEmpty() && !str(c, "name").contains(search) && !str(c, "loginName").equals(search)
					&& (a == null || !str(a, "name").contains(search)))
				continue;
			if (!in(p.get("area"), str(c, "area"), cityOf(str(c, "area"))) || !in(p.get("age"), str(c, "age"))
					|| !in(p.get("eduLevel"), str(c, "eduLevel")) || !in(p.get("isSmoke"), str(c, "isSmoking"))
					|| !empty(p.get("sex")) && !dict("sex", p.get("sex")).contains(str(c, "sex").isEmpty() ? "-" : str(c, "sex")))
				continue;
			if (!empty(p.get("theClass")) || !empty(p.get("carModel")) || !empty(p.get("carBrand")) || !empty(p.get("ortherService")) || !empty(p.get("price"))) {
				a = null;
				for (JsonObject o : ps)
					if (a == null && in(p.get("theClass"), str(o, "theClass")) && in(p.get("carModel"), str(o, "carModel"))
							&& in(p.get("carBrand"), str(o, "carBrand")) && in(p.get("ortherService"), services(o)) && in(p.get("price"), priceFrom(o)))
						a = o;
				if (a == null) continue;
			}
			found.add(new Object[] { c, a });
		}
		int type = Integer.parseInt(p.getOrDefault("sortType", "1")), dir = "1".equals(p.get("sortDir")) ? 1 : -1;
		// a coach without a priced package comes last in either direction
		found.sort((x, y) -> {
			double vx = sortValue(type, x), vy = sortValue(type, y);
			if (Double.isNaN(vx) != Double.isNaN(vy)) return Double.isNaN(vx) ? 1 : -1;
			return vx != vy && !Double.isNaN(vx) ? dir * Double.compare(vx, vy)
					: Long.compare(((JsonObject) x[0]).get("id").getAsLong(), ((JsonObject) y[0]).get("id").getAsLong());
		});
		int size = Integer.parseInt(p.getOrDefault("pageSize", "10")), page = Math.max(1, Integer.parseInt(p.getOrDefault("pageNo", "1")));
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			JsonObject c = (JsonObject) found.get(i)[0], a = (JsonObject) found.get(i)[1];
			if (a == null) a = new JsonObject();
			JsonObject o = base(c, null);
			o.add("coachName", o.remove("name"));
			o.add("coachId", o.get("userId"));
			o.add("price", element(price(a)));
			o.addProperty("age", dict("age", str(c, "age")));
			o.addProperty("coachYear", coachYear(c) == 0 ? "" : String.valueOf(coachYear(c)));
			for (String f : new String[] { "pickUp", "noReasonRefund", "airConditioning", "isFreeTry" })
				o.addProperty(f, a.has(f) ? a.get(f).getAsInt() : 0);
			o.addProperty("adminssionsId", str(a, "id"));
			o.addProperty("adminssionsName", str(a, "name"));
			o.addProperty("desc", (coachYear(c) == 0 ? "" : coachYear(c) + "年教龄 ") + o.get("nativePlace").getAsString());
			rows.add(o);
		}
		return ok("items", json("total", found.size(), "rows", rows));
	}

	/** The choices of a "more" filter group that the shipped dictionaries don't hold: services, price ranges, the brands packages name. */
	static JsonArray choices(String dictType) {
		JsonArray out = new JsonArray();
		for (int i = 0; dictType.equals("ortherService") && i < SERVICES.length; i++) out.add(json("code", String.valueOf(i + 1), "value", SERVICES[i][1]));
		for (int i = 0; dictType.equals("price") && i < PRICES.length; i++)
			out.add(json("code", String.valueOf(PRICES[i]), "value", PRICES[i] + (i + 1 < PRICES.length ? "-" + PRICES[i + 1] + "元" : "元以上")));
		List<String> brands = new ArrayList<>();
		for (JsonObject a : table("admissions"))
			if (dictType.equals("carBrand") && !str(a, "carBrand").isEmpty() && !brands.contains(str(a, "carBrand"))) {
				brands.add(str(a, "carBrand"));
				out.add(json("code", str(a, "carBrand"), "value", str(a, "carBrand")));
			}
		return out;
	}

	/** The codes of the services the package offers. */
	static String[] services(JsonObject a) {
		List<String> codes = new ArrayList<>();
		for (int i = 0; i < SERVICES.length; i++) if (!str(a, SERVICES[i][0]).matches("0?")) codes.add(String.valueOf(i + 1));
		return codes.toArray(new String[0]);
	}

	/** The code of the price range the package's price lies in ("" without a price). */
	static String priceFrom(JsonObject a) {
		String from = "";
		for (int b : PRICES) if (price(a) != null && price(a) >= b) from = String.valueOf(b);
		return from;
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** True when the filter (comma-joined codes) is empty or holds one of the values. */
	static boolean in(String filter, String... values) {
		if (empty(filter)) return true;
		for (String f : filter.split(","))
			for (String v : values) if (!v.isEmpty() && v.equals(f.trim())) return true;
		return false;
	}

	static double sortValue(int type, Object[] row) {
		JsonObject c = (JsonObject) row[0];
		if (type == 2) return collectNum(3, c.get("id"));
		if (type == 3) {
			Double price = price((JsonObject) row[1]);
			return price == null ? Double.NaN : price;
		}
		return totalEval(c);
	}

	// ---- my coaches ----

	static JsonObject bind(JsonObject u, JsonObject c) {
		if (!"1".equals(str(u, "userType"))) throw new Fail("只有学员可以设置教练");
		List<JsonObject> mine = findAll("student", "userId", idOf(u));
		for (JsonObject s : mine) if (str(s, "coachId").equals(idOf(c))) throw new Fail("该教练已是您的教练");
		return insert("student", json("coachId", idOf(c), "userId", idOf(u), "name", str(u, "name"), "loginName", str(u, "loginName"),
				"sex", str(u, "sex"), "subject", str(u, "subject"), "isMain", mine.isEmpty() ? 1 : 0, "note", "", "createTime", now()));
	}

	static JsonObject myRow(Map<String, String> p) {
		for (JsonObject s : findAll("student", "userId", idOf(user(p))))
			if (str(s, "coachId").equals(p.get("id"))) return s;
		throw new Fail("该教练不是您的教练");
	}

	/** Keeps the viewer's view of the thing in his history as browse/add does. */
	static void browse(Map<String, String> p, int busType, String busId) throws Exception {
		Map<String, String> q = new HashMap<>();
		q.put("token", p.get("token"));
		q.put("busType", String.valueOf(busType));
		q.put("busId", busId);
		PATHS.get("browse/add").handle(q);
	}

	/**
	 * A coach's students in one subject ranked by the hours of their accepted lessons with him (appoint
	 * rows of status 1 whose schedule entry has content 2 for subject two, 4 for subject three), most hours
	 * first; the remaining and overtime hours are measured against the coach's hours for the subject
	 * (coachConfig periodTwo / periodThree).
	 */
	static JsonArray rank(String coachId, String subject, String sortDir) {
		JsonObject config = find("coachConfig", "coachId", coachId);
		String f = "2".equals(subject) ? "periodTwo" : "periodThree", content = "2".equals(subject) ? "2" : "4";
		int period = config != null && config.has(f) ? config.get(f).getAsInt() : 0;
		List<Object[]> rows = new ArrayList<>();
		for (JsonObject s : findAll("student", "coachId", coachId)) {
			// the subject the student set himself (student/update), else the one his coach set
			JsonObject u = find("user", "id", str(s, "userId"));
			if (u == null || !subject.equals(str(u, "subject").isEmpty() ? str(s, "subject") : str(u, "subject"))) continue;
			double hours = 0;
			for (JsonObject a : findAll("appoint", "studentId", str(s, "userId"))) {
				JsonObject lesson = find("schedule", "id", str(a, "scheduleId"));
				if ("1".equals(str(a, "status")) && lesson != null && coachId.equals(str(lesson, "coachId")) && content.equals(str(lesson, "content")))
					hours += BookingPaths.hours(lesson);
			}
			rows.add(new Object[] { s, hours });
		}
		rows.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
		JsonArray out = new JsonArray();
		for (int i = 0; i < rows.size(); i++) {
			JsonObject s = (JsonObject) rows.get(i)[0], u = find("user", "id", str(s, "userId"));
			double h = (Double) rows.get(i)[1];
			JsonObject o = json("rank", String.valueOf(i + 1), "id", str(s, "userId"), "name", str(s, "name"), "learningTime", hours(h),
					"remainingTime", hours(Math.max(0, period - h)), "timeout", hours(Math.max(0, h - period)),
					"avatar", u != null && u.has("avatar") ? u.get("avatar") : avatar("", "", 0, 0));
			if ("1".equals(sortDir)) first(out, o);
			else out.add(o);
		}
		return out;
	}

	static void first(JsonArray a, JsonElement e) {
		a.add(e);
		for (int i = a.size() - 1; i > 0; i--) a.set(i, a.get(i - 1));
		a.set(0, e);
	}

	static String hours(double h) {
		return h == Math.floor(h) ? String.valueOf((long) h) : String.valueOf(h);
	}

	// ---- areas (assets/area.json: provinces → cities → districts, each {name, code}) ----

	private static JsonObject AREA;

	static synchronized JsonObject area() {
		if (AREA == null)
			try (FileReader r = new FileReader("src/main/assets/area.json", StandardCharsets.UTF_8)) {
				AREA = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("items");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		return AREA;
	}

	static JsonArray children(JsonObject o) {
		return o.has("children") ? o.getAsJsonArray("children") : new JsonArray();
	}

	/** The city (or district when field is code) with the field's value. */
	static JsonObject findArea(String field, String value) {
		if (value == null) return null;
		for (JsonElement prov : children(area()))
			for (JsonElement c : children(prov.getAsJsonObject())) {
				if (str(c.getAsJsonObject(), field).equals(value)) return c.getAsJsonObject();
				if (field.equals("code"))
					for (JsonElement d : children(c.getAsJsonObject())) if (str(d.getAsJsonObject(), "code").equals(value)) return d.getAsJsonObject();
			}
		return null;
	}

	/** The code of the city a district lies in ("" if none). */
	static String cityOf(String district) {
		for (JsonElement prov : children(area()))
			for (JsonElement c : children(prov.getAsJsonObject()))
				for (JsonElement d : children(c.getAsJsonObject()))
					if (!district.isEmpty() && str(d.getAsJsonObject(), "code").equals(district)) return str(c.getAsJsonObject(), "code");
		return "";
	}

	/** The upper-case initial of a Chinese name's pinyin, found by where its first character sorts among the first characters of each initial. */
	static String initial(String name) {
		Collator c = Collator.getInstance(Locale.CHINA);
		String firsts = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝", letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
		for (int i = firsts.length() - 1; i >= 0; i--)
			if (c.compare(name.substring(0, 1), firsts.substring(i, i + 1)) >= 0) return letters.substring(i, i + 1);
		return "#";
	}
}
