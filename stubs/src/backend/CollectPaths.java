/*
 * Part of the backend stand-in (see BackendServer): the paths for favourites and browse history (collect/* and browse/*).
 * Tables "collect" and "browse": {userId, busType, busId, createTime}; busType 1 article, 2 notice, 3 coach
 * (busId = the coach's user id), 4 package (busId = admissions id), 5 skill post. A list row is built from the
 * collected or viewed thing as it is now (tables article, notice, skill, user, admissions, evaluation); its
 * createTime is the time of the collect or view, the paging cursor: newest first, firstTime asks for the rows
 * newer than it, lastTime for a page of older ones.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CollectPaths {
	static final int PAGE_SIZE = 10;
	private static final String[] TABLES = {null, "article", "notice", "user", "admissions", "skill"};
	private static long lastStamp;
	private static Map<String, String> cities;

	static void register() {
		PATHS.put("collect/add", p -> {
			JsonObject u = user(p);
			int type = busType(p, 1, 2, 3, 4, 5);
			String busId = p.getOrDefault("busId", "");
			List<JsonObject> mine = rows("collect", u, type, busId);
			if ("1".equals(p.get("isCancel"))) {
				table("collect").removeAll(mine);
				return ok("message", "已取消收藏");
			}
			if (thing(type, busId) == null) throw new Fail("收藏的内容不存在");
			if (mine.isEmpty()) insert("collect", json("userId", u.get("id"), "busType", type, "busId", busId, "createTime", stamp()));
			return ok("message", "收藏成功");
		});
		PATHS.put("collect/list", p -> list("collect", p, busType(p, 1, 2, 3, 4, 5)));
		PATHS.put("browse/add", p -> {
			JsonObject u = userOrNull(p);
			int type = busType(p, 1, 3, 4);
			String busId = p.getOrDefault("busId", "");
			if (thing(type, busId) == null) throw new Fail("浏览的内容不存在");
			// A visitor's view is not kept: there is nobody whose history it would be.
			if (u != null) {
				table("browse").removeAll(rows("browse", u, type, busId));
				insert("browse", json("userId", u.get("id"), "busType", type, "busId", busId, "createTime", stamp()));
			}
			return ok();
		});
		PATHS.put("browse/list", p -> list("browse", p, busType(p, 1, 3, 4)));
	}

	private static int busType(Map<String, String> p, int... allowed) {
		for (int t : allowed)
			if (String.valueOf(t).equals(p.get("busType"))) return t;
		throw new Fail("业务类型错误");
	}

	/** The user's rows of the table for this thing. */
	private static List<JsonObject> rows(String table, JsonObject u, int type, String busId) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject r : findAll(table, "userId", u.get("id").getAsString()))
			if (r.get("busType").getAsString().equals(String.valueOf(type)) && r.get("busId").getAsString().equals(busId)) all.add(r);
		return all;
	}

	/** The collected or viewed record: an article (or a found tab's one), notice, skill post, package, or a coach (a user of type 0). */
	private static JsonObject thing(int type, String busId) {
		JsonObject r = find(TABLES[type], "id", busId);
		if (r == null && type == 1) r = find("found", "id", busId);
		return r != null && type == 3 && flag(r, "userType") != 0 ? null : r;
	}

	/** Now to the millisecond, later than any stamp given before, so that no two rows share a cursor. */
	private static synchronized String stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(lastStamp));
	}

	private static JsonObject list(String table, Map<String, String> p, int type) {
		JsonObject u = user(p);
		// Newest first; a thing viewed twice (coach/detail adds a row per view) shows once, at its last view.
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject r : findAll(table, "userId", u.get("id").getAsString()))
			if (r.get("busType").getAsString().equals(String.valueOf(type))) mine.add(r);
		mine.sort((a, b) -> {
			int c = b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString());
			return c != 0 ? c : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
		});
		String first = p.getOrDefault("firstTime", ""), last = p.getOrDefault("lastTime", "");
		String search = p.getOrDefault("searchPara", "").trim();
		int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : PAGE_SIZE;
		JsonArray out = new JsonArray();
		List<String> seen = new ArrayList<>();
		for (JsonObject r : mine) {
			String time = r.get("createTime").getAsString(), busId = r.get("busId").getAsString();
			if (seen.contains(busId)) continue;
			seen.add(busId);
			if (!first.isEmpty() && time.compareTo(first) <= 0) break;
			if (!last.isEmpty() && time.compareTo(last) >= 0) continue;
			JsonObject thing = thing(type, busId);
			if (thing == null) continue;
			JsonObject row = row(u, type, thing);
			if (!search.isEmpty() && !matches(row, search)) continue;
			row.addProperty("createTime", time);
			out.add(row);
			// A refresh (firstTime given) gets all that is newer; a first page or a load-more one page.
			if (first.isEmpty() && out.size() == size) break;
		}
		return ok("items", json("rows", out));
	}

	private static boolean matches(JsonObject row, String search) {
		for (String f : new String[]{"title", "content", "name", "coachName", "adminssionsName", "nativePlace"})
			if (row.has(f) && row.get(f).getAsString().toLowerCase().contains(search.toLowerCase())) return true;
		return false;
	}

	/** The row in the shape the favourites and history screens read for this busType. */
	private static JsonObject row(JsonObject u, int type, JsonObject t) {
		String id = t.get("id").getAsString();
		if (type == 1)
			return json("id", id, "title", text(t, "title"), "logo", t.has("logo") ? t.get("logo") : avatar("", "", 0, 0),
					"content", text(t, "content"), "url", text(t, "url"), "isCollect", isCollect(u, 1, id));
		if (type == 2 || type == 5) {
			JsonObject author = author(t);
			return json("id", id, "title", text(t, "title"), "content", text(t, "content"), "conType", t.has("conType") ? text(t, "conType") : "1",
					"url", text(t, "url"), "name", t.has("name") ? text(t, "name") : text(author, "name"),
					"avatar", t.has("avatar") ? t.get("avatar") : author.has("avatar") ? author.get("avatar") : avatar("", "", 0, 0),
					"images", t.has("images") && t.get("images").isJsonArray() ? t.get("images") : new JsonArray(),
					"isCollect", isCollect(u, type, id));
		}
		if (type == 3)
			return json("userId", id, "avatar", t.get("avatar"), "name", text(t, "name"), "coachYear", coachYear(t),
					"age", dict("age", text(t, "age")), "nativePlace", city(text(t, "nativePlace")),
					"collectNum", collectNum(3, id), "totalEval", totalEval(id));
		JsonObject coach = find("user", "id", text(t, "coachId"));
		if (coach == null) coach = new JsonObject();
		String coachId = text(t, "coachId");
		return json("userId", coachId, "avatar", coach.has("avatar") ? coach.get("avatar") : avatar("", "", 0, 0),
				"coachName", text(coach, "name"), "coachId", coachId, "totalEval", totalEval(coachId),
				"price", t.has("price") && !t.get("price").isJsonNull() ? t.get("price").getAsString() : "null",
				"collectNum", collectNum(4, id), "nativePlace", city(text(coach, "nativePlace")),
				"age", dict("age", text(coach, "age")), "coachYear", coachYear(coach),
				"pickUp", flag(t, "pickUp"), "noReasonRefund", flag(t, "noReasonRefund"),
				"airConditioning", flag(t, "airConditioning"), "isFreeTry", flag(t, "isFreeTry"),
				"adminssionsId", id, "adminssionsName", text(t, "name"));
	}

	private static String text(JsonObject o, String f) {
		return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
	}

	private static int flag(JsonObject o, String f) {
		try {
			return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsInt() : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The user who wrote a notice or post (userId, else coachId), or an empty record. */
	private static JsonObject author(JsonObject t) {
		for (String f : new String[]{"userId", "coachId"}) {
			JsonObject a = t.has(f) ? find("user", "id", t.get(f).getAsString()) : null;
			if (a != null) return a;
		}
		return new JsonObject();
	}

	/** Whole years since the coach's firstJobTime ("" when not set). */
	private static String coachYear(JsonObject coach) {
		String since = text(coach, "firstJobTime");
		if (since.length() < 4) return "";
		return String.valueOf(Math.max(0, Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(since.substring(0, 4))));
	}

	/** Rounded average of the coach's evaluations (table "evaluation"), 0 when there are none. */
	private static int totalEval(String coachId) {
		List<JsonObject> all = findAll("evaluation", "coachId", coachId);
		int sum = 0;
		for (JsonObject e : all) sum += flag(e, "evaluation");
		return all.isEmpty() ? 0 : Math.round((float) sum / all.size());
	}

	/** A city's name from its code (assets/area.json); a text that is no code is given back as it is. */
	private static synchronized String city(String code) {
		if (cities == null) {
			cities = new HashMap<>();
			try (FileReader r = new FileReader("src/main/assets/area.json", StandardCharsets.UTF_8)) {
				collectNames(JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("items"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return cities.getOrDefault(code, code);
	}

	private static void collectNames(JsonObject node) {
		cities.put(node.get("code").getAsString(), node.get("name").getAsString());
		if (node.has("children"))
			for (JsonElement c : node.getAsJsonArray("children")) collectNames(c.getAsJsonObject());
	}
}
