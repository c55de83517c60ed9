/*
 * Part of the backend stand-in (see BackendServer): the paths for personal information, the coach's configuration and addresses, recruiting posts and pictures.
 * A coach's profile fields live on his "user" record under the names coach/update takes; his booking settings in
 * "coachConfig" {coachId, startTime, endTime, appointDay, appointType, periodTwo, timeoutFeeTwo, periodThree,
 * timeoutFeeThree}; his training grounds in "addr" {coachId, addr, note, subject "2"/"4", isMain}; his recruiting
 * posts in "admissions". City and district names come from the app's own assets/area.json.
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

class ProfilePaths {
	/** area code → its name; a district's entry also holds its city's name before a '|' */
	private static Map<String, String> AREAS;

	static void register() {
		PATHS.put("coach/getMyFull", p -> {
			JsonObject u = coach(p);
			JsonObject o = pick(u, "name", "", "nickname", null, "sex", "", "avatar", avatar("", "", 0, 0), "idCardPositive", null,
					"idCardReverse", null, "coachCertImage", null, "workCertImage", null, "age", null, "loginName", "", "idCard", null,
					"firstJobTime", null, "coachYear", null, "coachCertNo", null, "schoolName", null, "signUpAddr", null,
					"trainingAddr", null, "trainingArea", null, "eduLevel", null, "isSmoking", 0, "isAuth", 0);
			o.addProperty("ageDesc", dict("age", text(u, "age")));
			o.addProperty("eduLevelDesc", dict("eduLevel", text(u, "eduLevel")));
			o.addProperty("isSmokingDesc", o.get("isSmoking").getAsInt() == 1 ? "是" : "否");
			String city = text(u, "nativePlace");
			o.addProperty("nativePlaceCode", city);
			o.addProperty("nativePlace", city == null ? null : areaName(city));
			JsonArray area = new JsonArray();
			if (text(u, "area") != null) area.add(json("code", text(u, "area"), "name", areaName(text(u, "area"))));
			o.add("area", area);
			return ok("items", o);
		});
		PATHS.put("coach/update", p -> {
			JsonObject u = coach(p);
			for (String f : new String[] { "name", "nickname", "coachCertNo", "schoolName", "signUpAddr", "trainingAddr" })
				if (p.containsKey(f)) u.addProperty(f, nonEmpty(p, f));
			if (p.containsKey("idCard")) u.addProperty("idCard", idCard(p.get("idCard")));
			if (p.containsKey("trainingArea")) u.addProperty("trainingArea", number(p, "trainingArea", "训练场面积"));
			if (p.containsKey("sex")) u.addProperty("sex", sexText(p.get("sex")));
			if (p.containsKey("age")) u.addProperty("age", code("age", p.get("age")));
			if (p.containsKey("eduLevel")) u.addProperty("eduLevel", code("eduLevel", p.get("eduLevel")));
			if (p.containsKey("isSmoking")) u.addProperty("isSmoking", "1".equals(p.get("isSmoking")) ? 1 : 0);
			if (p.containsKey("firstJobTime")) {
				String d = date(p.get("firstJobTime"));
				u.addProperty("firstJobTime", d);
				u.addProperty("coachYear", Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(d.substring(0, 4))));
			}
			if (p.containsKey("nativePlace")) u.addProperty("nativePlace", area(p.get("nativePlace")));
			if (p.containsKey("area")) u.addProperty("area", area(p.get("area")));
			return ok("message", "修改成功");
		});
		// FileNetworkUtils.updatePictureInfo: which uploaded object is the user's picture of a type
		PATHS.put("saveImage", p -> {
			JsonObject u = user(p);
			String[] fields = { "avatar", "idCardPositive", "idCardReverse", "coachCertImage", "workCertImage" };
			int type = p.get("type") == null ? 0 : Integer.parseInt(p.get("type"));
			if (type < 1 || type > 5 || (type > 1 && u.get("userType").getAsInt() != 0)) throw new Fail("图片类型错误");
			String key = p.get("key");
			if (key == null || !OBJECTS.containsKey(p.get("bucket") + "/" + key)) throw new Fail("图片不存在");
			u.add(fields[type - 1], avatar(key, p.get("bucket"), 200, 200));
			return ok("message", "保存成功");
		});
		PATHS.put("coach/config/get", p -> {
			JsonObject c = config(coach(p));
			JsonObject o = pick(c, "startTime", "", "endTime", "", "appointDay", 0, "appointType", 1, "periodTwo", 0, "timeoutFeeTwo", 0,
					"periodThree", 0, "timeoutFeeThree", 0);
			o.addProperty("id", c.get("id").getAsString());
			o.add("addrOfSubTwo", addrs(c.get("coachId"), "2"));
			o.add("addrOfSubThree", addrs(c.get("coachId"), "4"));
			return ok("items", o);
		});
		PATHS.put("coach/config/update", p -> {
			JsonObject c = config(coach(p));
			if (p.get("id") != null && !p.get("id").equals(c.get("id").getAsString())) throw new Fail("配置不存在");
			String start = p.containsKey("startTime") ? p.get("startTime") : c.get("startTime").getAsString();
			String end = p.containsKey("endTime") ? p.get("endTime") : c.get("endTime").getAsString();
			for (String t : new String[] { start, end })
				if (!t.matches("([01]\\d|2[0-3]):[0-5]\\d")) throw new Fail("时间格式错误");
			if (start.compareTo(end) >= 0) throw new Fail("开始时间须早于结束时间");
			c.addProperty("startTime", start);
			c.addProperty("endTime", end);
			if (p.containsKey("appointType")) {
				if (!"1".equals(p.get("appointType")) && !"2".equals(p.get("appointType"))) throw new Fail("预约类型错误");
				c.addProperty("appointType", Integer.parseInt(p.get("appointType")));
			}
			String[][] nums = { { "appointDay", "提前预约天数" }, { "periodTwo", "科目二课时" }, { "timeoutFeeTwo", "科目二超时费用" },
					{ "periodThree", "科目三课时" }, { "timeoutFeeThree", "科目三超时费用" } };
			for (String[] n : nums)
				if (p.containsKey(n[0])) c.addProperty(n[0], number(p, n[0], n[1]));
			return ok("message", "修改成功");
		});
		PATHS.put("common/addr/addOrUpdate", p -> {
			JsonObject u = coach(p);
			String addr = nonEmpty(p, "addr"), subject = p.get("subject");
			if (!"2".equals(subject) && !"4".equals(subject)) throw new Fail("科目错误");
			JsonObject a = p.get("id") == null || p.get("id").isEmpty() ? null : own("addr", p.get("id"), u, "地址不存在");
			int isMain = "1".equals(p.get("isMain")) ? 1 : 0;
			if (isMain == 1)
				for (JsonObject other : findAll("addr", "coachId", u.get("id")))
					if (other.get("subject").getAsString().equals(subject)) other.addProperty("isMain", 0);
			if (a == null) a = insert("addr", json("coachId", u.get("id"), "createTime", now()));
			a.addProperty("addr", addr);
			a.addProperty("note", p.get("note") == null ? "" : p.get("note"));
			a.addProperty("subject", subject);
			a.addProperty("isMain", isMain);
			return ok("message", "保存成功");
		});
		PATHS.put("common/addr/del", p -> {
			table("addr").remove(own("addr", p.get("id"), coach(p), "地址不存在"));
			return ok("message", "删除成功");
		});
		PATHS.put("admissions/list", p -> {
			JsonArray items = new JsonArray();
			for (JsonObject a : findAll("admissions", "coachId", coach(p).get("id")))
				items.add(admission(a));
			return ok("items", items);
		});
		PATHS.put("admissions/get", p -> {
			JsonObject a = find("admissions", "id", p.get("id"));
			if (a == null) throw new Fail("套餐不存在");
			JsonObject o = admission(a);
			JsonObject c = find("user", "id", a.get("coachId").getAsString());
			o.add("coach", json("id", c.get("id"), "name", c.get("name")));
			for (String f : new String[] { "getLicenseCycle", "licenseCity", "carModel", "carBrand", "theClass", "content" })
				o.addProperty(f, text(a, f) == null ? "" : text(a, f));
			o.addProperty("licenseCityDesc", text(a, "licenseCity") == null ? "" : areaName(text(a, "licenseCity")));
			return ok("items", o);
		});
		PATHS.put("admissions/addOrUpdate", p -> {
			JsonObject u = coach(p);
			String name = nonEmpty(p, "name");
			String price = p.get("price") == null ? "" : p.get("price").trim();
			if (!price.matches("\\d{1,7}(\\.\\d{1,2})?")) throw new Fail("请填写正确的价格");
			JsonObject a = p.get("id") == null || p.get("id").isEmpty() ? null : own("admissions", p.get("id"), u, "套餐不存在");
			if (a == null) a = insert("admissions", json("coachId", u.get("id"), "images", new JsonArray(), "isSale", 0,
					"pickUp", 0, "noReasonRefund", 0, "isFreeTry", 0, "airConditioning", 0, "createTime", now()));
			a.addProperty("name", name);
			a.addProperty("price", price.contains(".") ? (Number) Double.valueOf(price) : (Number) Integer.valueOf(price));
			for (String f : new String[] { "description", "content", "theClass", "carModel", "carBrand", "getLicenseCycle", "licenseCity" })
				if (p.containsKey(f)) a.addProperty(f, p.get(f));
			for (String f : new String[] { "pickUp", "noReasonRefund", "isFreeTry", "airConditioning" })
				if (p.containsKey(f)) a.addProperty(f, number(p, f, f));
			if (p.containsKey("images")) {
				JsonArray images = new JsonArray();
				for (String key : p.get("images").split(","))
					if (!key.isEmpty()) images.add(json("key", key, "bucket", "supercar"));
				a.add("images", images);
			}
			return ok("message", "保存成功");
		});
		PATHS.put("admissions/del", p -> {
			table("admissions").remove(own("admissions", p.get("id"), coach(p), "套餐不存在"));
			return ok("message", "删除成功");
		});
	}

	/** A recruiting post as the list and the detail screens read it. */
	private static JsonObject admission(JsonObject a) {
		JsonObject o = pick(a, "id", 0, "name", "", "description", "", "price", 0, "isFreeTry", 0, "pickUp", 0, "airConditioning", 0,
				"noReasonRefund", 0, "images", new JsonArray(), "isSale", 0, "sale", json("id", "", "title", "", "saleType", 0,
						"saleTypeDesc", "", "price", "", "startTime", "", "endTime", "", "content", ""));
		o.addProperty("carModelDesc", dict("carModel", text(a, "carModel")));
		o.addProperty("theClassDesc", dict("theClass", text(a, "theClass")));
		String brand = text(a, "carBrand");
		o.addProperty("carBrandDesc", brand == null ? "" : dict("carBrand", brand).isEmpty() ? brand : dict("carBrand", brand));
		String cycle = text(a, "getLicenseCycle");
		o.addProperty("getLicenseCycleDesc", cycle == null || cycle.isEmpty() ? "" : cycle + "个月");
		return o;
	}

	private static JsonObject coach(Map<String, String> p) {
		JsonObject u = user(p);
		if (u.get("userType").getAsInt() != 0) throw new Fail("仅教练可用");
		return u;
	}

	/** The record of the table with the id that belongs to the coach, else Fail(missing). */
	private static JsonObject own(String table, String id, JsonObject coach, String missing) {
		JsonObject r = find(table, "id", id);
		if (r == null || !r.get("coachId").getAsString().equals(coach.get("id").getAsString())) throw new Fail(missing);
		return r;
	}

	/** The coach's booking settings, made with defaults the first time they are asked for. */
	private static JsonObject config(JsonObject coach) {
		JsonObject c = find("coachConfig", "coachId", coach.get("id"));
		if (c == null) c = insert("coachConfig", json("coachId", coach.get("id"), "startTime", "08:00", "endTime", "18:00", "appointDay", 7,
				"appointType", 1, "periodTwo", 0, "timeoutFeeTwo", 0, "periodThree", 0, "timeoutFeeThree", 0));
		return c;
	}

	private static JsonArray addrs(JsonElement coachId, String subject) {
		JsonArray list = new JsonArray();
		for (JsonObject a : findAll("addr", "coachId", coachId.getAsString()))
			if (a.get("subject").getAsString().equals(subject)) {
				JsonObject o = pick(a, "addr", "", "note", "", "isMain", 0);
				o.addProperty("id", a.get("id").getAsString());
				o.addProperty("subject", Integer.parseInt(subject));
				list.add(o);
			}
		return list;
	}

	private static String text(JsonObject r, String field) {
		return r.has(field) && !r.get(field).isJsonNull() ? r.get(field).getAsString() : null;
	}

	private static String nonEmpty(Map<String, String> p, String field) {
		String v = p.get(field);
		if (v == null || v.trim().isEmpty()) throw new Fail("内容不能为空");
		return v.trim();
	}

	private static int number(Map<String, String> p, String field, String label) {
		String v = p.get(field);
		if (v == null || !v.trim().matches("\\d{1,7}")) throw new Fail(label + "须为整数");
		return Integer.parseInt(v.trim());
	}

	private static String idCard(String v) {
		if (v == null || !v.matches("\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z]")) throw new Fail("身份证号码不合法");
		return v;
	}

	/** The code if the dictionary has it, else Fail. */
	private static String code(String dictType, String code) {
		if (dict(dictType, code).isEmpty() || code.contains(",")) throw new Fail("选项不存在");
		return code;
	}

	/** A coach sends sex as its text (男), other callers as its code: stored as the text. */
	private static String sexText(String v) {
		for (JsonElement d : dicts("sex"))
			if (d.getAsJsonObject().get("value").getAsString().equals(v)) return v;
		return dict("sex", code("sex", v));
	}

	/** "Y-M-D" as yyyy-MM-dd. */
	private static String date(String v) {
		String[] s = v == null ? new String[0] : v.trim().split("-");
		try {
			if (s.length == 3) return String.format("%04d-%02d-%02d", Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
		} catch (NumberFormatException e) {
			// falls through
		}
		throw new Fail("日期格式错误");
	}

	/** An area code from area.json, else Fail. */
	private static String area(String code) {
		if (code == null || !areas().containsKey(code)) throw new Fail("地区不存在");
		return code;
	}

	/** A city's name, or a district's city and district names joined. */
	private static String areaName(String code) {
		String n = areas().get(code);
		return n == null ? "" : n.replace("|", "");
	}

	private static synchronized Map<String, String> areas() {
		if (AREAS == null) {
			AREAS = new HashMap<>();
			try (FileReader r = new FileReader("src/main/assets/area.json", StandardCharsets.UTF_8)) {
				JsonObject root = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("items");
				for (JsonElement prov : root.getAsJsonArray("children"))
					for (JsonElement city : children(prov)) {
						String cityName = city.getAsJsonObject().get("name").getAsString();
						AREAS.put(city.getAsJsonObject().get("code").getAsString(), cityName);
						for (JsonElement d : children(city))
							AREAS.put(d.getAsJsonObject().get("code").getAsString(), cityName + "|" + d.getAsJsonObject().get("name").getAsString());
					}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return AREAS;
	}

	private static JsonArray children(JsonElement e) {
		JsonObject o = e.getAsJsonObject();
		return o.has("children") ? o.getAsJsonArray("children") : new JsonArray();
	}
}
