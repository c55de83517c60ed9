/*
 * Part of the backend stand-in (see BackendServer): the paths for the home tab, articles, the banner, notices, driving-skill posts, questions and the found tab.
 * Tables (besides the shared ones):
 * - article {id, userId, title, url, content, logo {key, bucket}, createTime}: the home feed (message/list without type, an account path);
 *   no app path adds one: the operator publishes with publishArticle.
 * - focus {type, title, url, image {key, bucket}, createTime}: the home banner (type 3); publishFocus.
 * - the found tab lists the articles marked {found: 1} (the app counts and collects them as articles, busType 1); publishFound.
 * - notice and skill {userId (the coach), title, content, conType ("1" a text written in the app, "2" a link), url,
 *   images [{key, bucket}], createTime}; a notice also {toUserIds [ids], students (their names joined by commas)}.
 *   Coaches add text posts with notice/add and skill/add (images: the keys of their uploaded pictures, joined by commas);
 *   link posts come from the operator (publishLink).
 * - consult: a question {userId (the student), coachId, content, createTime}; an answer {consultId (the question), userId
 *   (the coach), content, createTime}.
 * Lists by time (notice/list, skill/list without searchPara) are newest first, PAGE rows at a time: firstTime gives the rows
 * newer than it, lastTime the rows older than it, neither the newest. With searchPara they page by pageNo and pageSize.
 */
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class HomePaths {
	static final int PAGE = 10;

	static void register() {
		PATHS.put("focus/list", p -> {
			JsonArray rows = new JsonArray();
			for (JsonObject f : newestFirst(findAll("focus", "type", p.getOrDefault("type", "3"))))
				if (rows.size() < 4) rows.add(pick(f, "title", "", "url", "", "image", null));
			return ok("items", json("rows", rows));
		});
		PATHS.put("found/list", p -> {
			JsonArray rows = new JsonArray();
			for (JsonObject f : newestFirst(findAll("article", "found", 1)))
				rows.add(pick(f, "id", 0, "title", "", "url", "", "logo", null, "createTime", ""));
			return ok("items", json("rows", rows));
		});
		PATHS.put("notice/list", p -> posts("notice", p));
		PATHS.put("skill/list", p -> posts("skill", p));
		PATHS.put("notice/add", p -> {
			JsonObject coach = coach(p);
			send(insert("notice", post(coach, p)));
			return ok("message", "发布成功");
		});
		PATHS.put("skill/add", p -> {
			insert("skill", post(coach(p), p));
			for (JsonObject s : findAll("student", "coachId", user(p).get("id").getAsString())) push(s.get("userId"), "5");
			return ok("message", "发布成功");
		});
		PATHS.put("consult/list", HomePaths::consults);
		PATHS.put("consult/send", p -> {
			JsonObject u = user(p);
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) throw new Fail("请输入内容");
			JsonObject q;
			if (p.containsKey("coachId")) {
				JsonObject coach = find("user", "id", p.get("coachId"));
				if (coach == null || coach.get("userType").getAsInt() != 0) throw new Fail("教练不存在");
				insert("consult", json("userId", u.get("id"), "coachId", coach.get("id"), "content", content, "createTime", now()));
				push(coach.get("id"), "9");
				return ok("message", "咨询成功");
			}
			if (p.containsKey("replyId")) {
				JsonObject r = find("consult", "id", p.get("replyId"));
				q = r == null || !r.has("consultId") ? null : find("consult", "id", r.get("consultId").getAsString());
			} else {
				q = find("consult", "id", p.get("id"));
				if (q != null && q.has("consultId")) q = null;
			}
			if (q == null) throw new Fail("咨询不存在");
			if (!q.get("coachId").getAsString().equals(u.get("id").getAsString())) throw new Fail("只能回复向您提出的咨询");
			insert("consult", json("consultId", q.get("id"), "userId", u.get("id"), "content", content, "createTime", now()));
			push(q.get("userId"), "10");
			return ok("message", "回复成功");
		});
	}

	// ---- operator side: what no app path adds (tests call these as the publisher) ----

	/** Puts an article on the home feed (table "article"); createTime null = now. */
	public static JsonObject publishArticle(String title, String content, String url, String logoKey, String createTime) {
		return insert("article", json("userId", 0, "title", title, "url", url, "content", content,
				"logo", json("key", logoKey, "bucket", "supercar"), "createTime", createTime == null ? now() : createTime));
	}

	/** Puts a picture with its link (may be "") on the home banner. */
	public static JsonObject publishFocus(String title, String url, String imageKey) {
		return insert("focus", json("type", "3", "title", title, "url", url, "image", json("key", imageKey, "bucket", "supercar"),
				"createTime", now()));
	}

	/** Puts an article on the found tab (and so on the home feed too). */
	public static JsonObject publishFound(String title, String url, String logoKey) {
		JsonObject a = publishArticle(title, title, url, logoKey, null);
		a.addProperty("found", 1);
		return a;
	}

	/** Puts a link post (conType "2") of a coach into table "notice" (sent to his students) or "skill". */
	public static JsonObject publishLink(String table, Object coachId, String title, String url, String createTime) {
		JsonObject r = insert(table, json("userId", coachId, "title", title, "content", title, "conType", "2", "url", url,
				"images", new JsonArray(), "createTime", createTime == null ? now() : createTime));
		return table.equals("notice") ? send(r) : r;
	}

	// ---- helpers ----

	static JsonObject coach(Map<String, String> p) {
		JsonObject u = user(p);
		if (u.get("userType").getAsInt() != 0) throw new Fail("只有教练可以发布");
		return u;
	}

	/** A text post of the coach from the request's title, content and pictures. */
	static JsonObject post(JsonObject coach, Map<String, String> p) {
		String title = p.getOrDefault("title", "").trim(), content = p.getOrDefault("content", "").trim();
		if (title.isEmpty()) throw new Fail("请输入标题");
		if (content.isEmpty()) throw new Fail("请输入内容");
		JsonArray images = new JsonArray();
		for (String key : p.getOrDefault("images", "").split(","))
			if (!key.isEmpty()) images.add(json("key", key, "bucket", "supercar"));
		JsonObject o = json("userId", coach.get("id"), "title", title, "content", content, "conType", "1", "url", "",
				"images", images, "createTime", now());
		return o;
	}

	/** Sends a new notice to its coach's registered students: toUserIds, students (their names) and one message each. */
	static JsonObject send(JsonObject n) {
		JsonObject coach = find("user", "id", n.get("userId").getAsString());
		JsonArray to = new JsonArray();
		StringBuilder names = new StringBuilder();
		for (JsonObject s : findAll("student", "coachId", coach.get("id").getAsString()))
			if (s.has("userId") && !s.get("userId").isJsonNull()) {
				to.add(s.get("userId").getAsString());
				names.append(names.length() > 0 ? "," : "").append(s.get("name").getAsString());
				insert("message", json("userId", coach.get("id"), "toUserId", s.get("userId"), "title", n.get("title"),
						"content", n.get("content"), "logo", coach.get("avatar"), "busId", n.get("id"), "conType", 2,
						"url", n.get("url"), "name", coach.get("name"), "createTime", n.get("createTime")));
				push(s.get("userId"), "2");
			}
		n.add("toUserIds", to);
		n.addProperty("students", names.toString());
		return n;
	}

	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> l = new ArrayList<>(rows);
		l.sort(Comparator.comparing((JsonObject r) -> r.get("createTime").getAsString())
				.thenComparing(r -> r.get("id").getAsLong()).reversed());
		return l;
	}

	/** The ids of the coaches a student has (table "student"). */
	static List<String> coachesOf(JsonObject student) {
		List<String> ids = new ArrayList<>();
		for (JsonObject s : findAll("student", "userId", student.get("id").getAsString()))
			ids.add(s.get("coachId").getAsString());
		return ids;
	}

	/**
	 * notice/list, skill/list: a coach sees his own posts; a student the notices sent to him and the skill posts of his coaches;
	 * a visitor the skill posts of all coaches and no notice.
	 */
	static JsonObject posts(String table, Map<String, String> p) {
		JsonObject u = userOrNull(p);
		Predicate<JsonObject> mine;
		if (u == null) mine = r -> table.equals("skill");
		else if (u.get("userType").getAsInt() == 0) mine = r -> r.get("userId").getAsString().equals(u.get("id").getAsString());
		else if (table.equals("notice")) mine = r -> r.has("toUserIds") && r.getAsJsonArray("toUserIds").contains(new JsonPrimitive(u.get("id").getAsString()));
		else {
			List<String> coaches = coachesOf(u);
			mine = r -> coaches.contains(r.get("userId").getAsString());
		}
		String search = p.get("searchPara");
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject r : newestFirst(table(table))) {
			String t = r.get("createTime").getAsString();
			if (!mine.test(r)) continue;
			if (search != null && !(r.get("title").getAsString().contains(search) || r.get("content").getAsString().contains(search))) continue;
			if (search == null && p.containsKey("firstTime") && t.compareTo(p.get("firstTime")) <= 0) continue;
			if (search == null && p.containsKey("lastTime") && t.compareTo(p.get("lastTime")) >= 0) continue;
			all.add(r);
		}
		JsonArray rows = new JsonArray();
		String busType = table.equals("notice") ? "2" : "5";
		for (JsonObject r : search == null ? page(all, "1", String.valueOf(PAGE)) : page(all, p.get("pageNo"), p.get("pageSize"))) {
			JsonObject author = find("user", "id", r.get("userId").getAsString());
			JsonObject row = pick(r, "id", 0, "title", "", "conType", "1", "url", "", "content", "", "createTime", "", "images", new JsonArray(),
					"students", "");
			row.addProperty("name", author == null ? "" : author.get("name").getAsString());
			row.add("avatar", author == null ? avatar("", "", 0, 0) : author.get("avatar"));
			row.addProperty("isCollect", String.valueOf(isCollect(u, busType, r.get("id").getAsString())));
			rows.add(row);
		}
		return ok("items", json("rows", rows));
	}

	static List<JsonObject> page(List<JsonObject> all, String pageNo, String pageSize) {
		int size = pageSize == null ? 20 : Integer.parseInt(pageSize), no = pageNo == null ? 1 : Integer.parseInt(pageNo);
		int from = Math.min(all.size(), (no - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/**
	 * consult/list: with id, the board of that coach (all questions to him); without, a coach's own inbox or a student's own
	 * questions. searchPara narrows to questions whose text or answers hold it. items is an array here, newest question first,
	 * each with its answers (oldest first) in reply.
	 */
	static JsonObject consults(Map<String, String> p) {
		JsonObject u = p.containsKey("id") ? userOrNull(p) : user(p);
		List<JsonObject> questions;
		if (p.containsKey("id")) questions = findAll("consult", "coachId", p.get("id"));
		else if (u.get("userType").getAsInt() == 0) questions = findAll("consult", "coachId", u.get("id").getAsString());
		else {
			questions = new ArrayList<>();
			for (JsonObject q : findAll("consult", "userId", u.get("id").getAsString()))
				if (q.has("coachId")) questions.add(q);
		}
		String search = p.get("searchPara");
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject q : newestFirst(questions)) {
			JsonArray reply = new JsonArray();
			boolean hit = search == null || q.get("content").getAsString().contains(search);
			for (JsonObject a : findAll("consult", "consultId", q.get("id").getAsString())) {
				reply.add(person(a));
				hit |= a.get("content").getAsString().contains(search == null ? "" : search);
			}
			if (!hit) continue;
			JsonObject row = person(q);
			JsonObject coach = find("user", "id", q.get("coachId").getAsString());
			row.addProperty("isReply", reply.size() > 0 ? "1" : "0");
			row.add("reply", reply);
			row.add("coachId", q.get("coachId"));
			row.addProperty("coachName", coach.get("name").getAsString());
			all.add(row);
		}
		JsonArray items = new JsonArray();
		for (JsonObject r : page(all, p.get("pageNo"), p.get("pageSize"))) items.add(r);
		return ok("items", items);
	}

	/** A question or an answer with its writer's name and avatar. */
	static JsonObject person(JsonObject c) {
		JsonObject w = find("user", "id", c.get("userId").getAsString());
		JsonObject o = pick(c, "id", 0, "content", "", "createTime", "");
		o.addProperty("name", w.get("name").getAsString());
		o.add("avatar", w.get("avatar"));
		return o;
	}
}
