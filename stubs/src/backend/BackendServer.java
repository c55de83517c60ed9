/*
 * Stands in for the app's backend (URLManager.BASE_URL, http://api.server.example:18080/cjxc-api/app/),
 * which can't be had, and for the OSS object store (oss.server.example:18080).
 * An HTTP server on port 18080 of the address that api.server.example resolves to (127.0.0.1 by the
 * hosts file that the JVM is given), with all state in memory:
 * - form-encoded POSTs to /cjxc-api/app/<path> go to the handler in PATHS and get a JSON reply
 *   (code 1 = success, else code 0 and a message); an unknown path gets HTTP 404.
 * - any other request is an object request: PUT /<bucket>/<key> stores the bytes, GET returns them
 *   (an image-style "@..." suffix on the key is ignored), 404 if absent.
 * Records are JSON objects kept in named tables (table("user") ...), each with a numeric "id".
 * setPush keeps the push channel of each user's app; push() hands a message to it (PushManager.deliver).
 * The account paths are below; each part of the app has its paths in a class of its own beside this
 * one (HomePaths, CoachPaths, BookingPaths, StudentPaths, ProfilePaths, CollectPaths).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.baidu.android.pushservice.PushManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
	public interface Handler {
		JsonObject handle(Map<String, String> p) throws Exception;
	}

	/** A handler throws this to answer code 0 with the message. */
	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	public static final Map<String, Handler> PATHS = new HashMap<>();
	public static final Map<String, List<JsonObject>> TABLES = new HashMap<>();
	/** token → user id */
	public static final Map<String, Long> TOKENS = new HashMap<>();
	/** user id → the push channel (PushManager) his app told last (setPush) */
	public static final Map<String, String> CHANNELS = new HashMap<>();
	/** phone → last verification code issued */
	public static final Map<String, String> CODES = new HashMap<>();
	/** "bucket/key" → bytes, and its content type */
	public static final Map<String, byte[]> OBJECTS = new HashMap<>();
	public static final Map<String, String> OBJECT_TYPES = new HashMap<>();
	private static long nextId = 1;
	private static Map<String, JsonArray> DICTS;
	private static Map<String, String> AREAS;
	private static HttpServer server;
	/** Requests being answered, and when the last reply went out (ms): the tests wait for quiet between them. */
	private static final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
	private static volatile long lastReply;

	/**
	 * Each Robolectric sandbox (e.g. one for native graphics) loads this class anew, with its own state;
	 * the port answers from the sandbox that started last, and a sandbox takes it back when it starts again.
	 */
	public static synchronized void start() {
		Object running = System.getProperties().get("backend.server");
		if (server != null && running == server) return;
		if (running instanceof HttpServer) ((HttpServer) running).stop(0);
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.server.example"), 18080), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		server.createContext("/", BackendServer::serve);
		server.start();
		System.getProperties().put("backend.server", server);
	}

	// ---- store ----

	public static synchronized List<JsonObject> table(String name) {
		return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public static synchronized JsonObject insert(String table, JsonObject record) {
		record.addProperty("id", nextId++);
		table(table).add(record);
		return record;
	}

	/** The first record of the table whose field equals value (compared as text), or null. */
	public static synchronized JsonObject find(String table, String field, Object value) {
		for (JsonObject r : table(table))
			if (r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(String.valueOf(value)))
				return r;
		return null;
	}

	/** Every record of the table whose field equals value (compared as text), in the order stored. */
	public static synchronized List<JsonObject> findAll(String table, String field, Object value) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject r : table(table))
			if (r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(String.valueOf(value)))
				all.add(r);
		return all;
	}

	// ---- helpers for handlers ----

	/** A JSON object from key, value pairs; values are JsonElements, strings, numbers, booleans or null. */
	public static JsonObject json(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], element(kv[i + 1]));
		return o;
	}

	static JsonElement element(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return ((JsonElement) v).deepCopy();
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		return new JsonPrimitive(v.toString());
	}

	public static JsonObject ok(Object... kv) {
		JsonObject o = json("code", 1, "message", "操作成功");
		JsonObject more = json(kv);
		for (String k : more.keySet()) o.add(k, more.get(k));
		return o;
	}

	/** Copies the given fields of a record, each pair naming a field and its default when never set. */
	public static JsonObject pick(JsonObject record, Object... fieldDefaults) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < fieldDefaults.length; i += 2) {
			String f = (String) fieldDefaults[i];
			o.add(f, record.has(f) ? record.get(f).deepCopy() : element(fieldDefaults[i + 1]));
		}
		return o;
	}

	public static JsonObject avatar(String key, String bucket, int width, int heigh) {
		return json("key", key, "bucket", bucket, "width", width, "heigh", heigh);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The dictionaries the app ships (assets/dictionary_sync.json): dictType → its {code, value} list. */
	public static synchronized JsonArray dicts(String dictType) {
		if (DICTS == null) {
			DICTS = new HashMap<>();
			try (FileReader r = new FileReader("src/main/assets/dictionary_sync.json", StandardCharsets.UTF_8)) {
				for (JsonElement d : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("items"))
					DICTS.put(d.getAsJsonObject().get("dictType").getAsString(), d.getAsJsonObject().getAsJsonArray("dicts"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return DICTS.getOrDefault(dictType, new JsonArray());
	}

	/** The value a dictionary gives a code ("" for none); several codes joined by commas give their values joined by commas. */
	public static String dict(String dictType, String codes) {
		StringBuilder sb = new StringBuilder();
		if (codes != null)
			for (String code : codes.split(","))
				for (JsonElement d : dicts(dictType))
					if (d.getAsJsonObject().get("code").getAsString().equals(code.trim()))
						sb.append(sb.length() > 0 ? "," : "").append(d.getAsJsonObject().get("value").getAsString());
		return sb.toString();
	}

	/** The name of an area code (province, city or district) in assets/area.json; "" for none. */
	public static synchronized String areaName(String code) {
		if (AREAS == null) {
			AREAS = new HashMap<>();
			try (FileReader r = new FileReader("src/main/assets/area.json", StandardCharsets.UTF_8)) {
				List<JsonObject> todo = new ArrayList<>(List.of(JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("items")));
				while (!todo.isEmpty()) {
					JsonObject a = todo.remove(0);
					AREAS.put(a.get("code").getAsString(), a.get("name").getAsString());
					if (a.has("children")) for (JsonElement c : a.getAsJsonArray("children")) todo.add(c.getAsJsonObject());
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return AREAS.getOrDefault(code, "");
	}

	/** Whole years a coach has taught since firstJobTime ("yyyy-M-d"), or null when it is not set. */
	public static Integer coachYear(JsonObject user) {
		if (!user.has("firstJobTime") || user.get("firstJobTime").getAsString().isEmpty()) return null;
		String[] d = user.get("firstJobTime").getAsString().split("[- ]");
		java.time.LocalDate since = java.time.LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
		return java.time.Period.between(since, java.time.LocalDate.now()).getYears();
	}

	/** A coach's rating: the rounded mean of his students' evaluations (table "evaluation"), 0 when none. */
	public static int totalEval(Object coachId) {
		List<JsonObject> all = findAll("evaluation", "coachId", coachId);
		double sum = 0;
		for (JsonObject e : all) sum += e.get("evaluation").getAsDouble();
		return all.isEmpty() ? 0 : (int) Math.round(sum / all.size());
	}

	/** The user the request's token belongs to. */
	public static JsonObject user(Map<String, String> p) {
		Long id = TOKENS.get(p.get("token"));
		JsonObject u = id == null ? null : find("user", "id", id);
		if (u == null) throw new Fail("登录已失效，请重新登录");
		return u;
	}

	/** The user the request's token belongs to, or null for a visitor. */
	public static JsonObject userOrNull(Map<String, String> p) {
		Long id = TOKENS.get(p.get("token"));
		return id == null ? null : find("user", "id", id);
	}

	/** 1 if the user (null: a visitor) has collected the thing, else 0 (table "collect": userId, busType, busId). */
	public static int isCollect(JsonObject user, Object busType, Object busId) {
		if (user == null) return 0;
		for (JsonObject c : findAll("collect", "userId", user.get("id").getAsString()))
			if (c.get("busType").getAsString().equals(String.valueOf(busType)) && c.get("busId").getAsString().equals(String.valueOf(busId)))
				return 1;
		return 0;
	}

	/** How many users have collected the thing. */
	public static int collectNum(Object busType, Object busId) {
		int n = 0;
		for (JsonObject c : findAll("collect", "busType", busType))
			if (c.get("busId").getAsString().equals(String.valueOf(busId))) n++;
		return n;
	}

	public static String newToken(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, user.get("id").getAsLong());
		return token;
	}

	/** Decodes what the app's Des3.encode made (same algorithm, key and IV). */
	public static String des3(String text) {
		try {
			Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("cjxc2015supercarAlvebex!".getBytes(StandardCharsets.UTF_8), "DESede"),
					new IvParameterSpec("01234567".getBytes(StandardCharsets.UTF_8)));
			return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Fail("参数错误");
		}
	}

	/** The password in a Des3("phone|password") parameter. */
	static String pwd(String text) {
		String s = des3(text);
		return s.substring(s.indexOf('|') + 1);
	}

	static void checkCode(String phone, String code) {
		if (code == null || !code.equals(CODES.get(phone))) throw new Fail("验证码错误");
		CODES.remove(phone);
	}

	/**
	 * A page of records newest first by createTime ("yyyy-MM-dd HH:mm:ss"), then id: with lastTime those older
	 * than it, with firstTime the ones just newer than it (closest first kept), else the newest;
	 * pageSize rows (10 when not sent).
	 */
	public static List<JsonObject> page(List<JsonObject> records, Map<String, String> p) {
		int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
		String last = p.getOrDefault("lastTime", ""), first = p.getOrDefault("firstTime", "");
		List<JsonObject> sorted = HomePaths.newestFirst(records);
		List<JsonObject> out = new ArrayList<>();
		if (!first.isEmpty() && last.isEmpty()) {
			for (JsonObject r : sorted) if (r.get("createTime").getAsString().compareTo(first) > 0) out.add(r);
			return out.subList(Math.max(0, out.size() - size), out.size());
		}
		for (JsonObject r : sorted)
			if ((last.isEmpty() || r.get("createTime").getAsString().compareTo(last) < 0) && out.size() < size) out.add(r);
		return out;
	}

	/** The operator adds a personal service to the catalogue (no app path adds one); service/list lists them. */
	public static synchronized JsonObject addService(String name, String description, String priceDesc) {
		return insert("service", json("name", name, "description", description, "priceDesc", priceDesc, "createTime", now()));
	}

	/** The operator gives the user points (integral, the Me tab's 积分); no app path gives any. */
	public static synchronized void givePoints(Object userId, int points) {
		JsonObject u = find("user", "id", userId);
		u.addProperty("integral", (u.has("integral") ? u.get("integral").getAsInt() : 0) + points);
	}

	/** Pushes the message (a type) to the user's app through the channel it told, if any. */
	static void push(JsonElement userId, String type) {
		String channel = userId == null || userId.isJsonNull() ? null : CHANNELS.get(userId.getAsString());
		if (channel != null) PushManager.deliver(channel, type);
	}

	// ---- account paths ----

	static {
		PATHS.put("login", p -> {
			String[] s = des3(p.get("para")).split("\\|", 2);
			JsonObject u = find("user", "loginName", s[0]);
			if (u == null || s.length < 2 || !s[1].equals(u.get("password").getAsString())) throw new Fail("用户名或密码错误");
			JsonObject info = pick(u, "id", 0, "userType", 1, "avatar", avatar("", "", 0, 0), "loginName", "", "name", "", "sex", "");
			info.add("loginId", info.remove("loginName"));
			info.addProperty("accessToken", newToken(u));
			return ok("message", "登录成功", "userInfo", info);
		});
		PATHS.put("isSignUp", p -> {
			// with userType (AddStudentActivity), only a user of that type counts
			JsonObject u = find("user", "loginName", p.get("loginName"));
			if (u != null && p.containsKey("userType") && !u.get("userType").getAsString().equals(p.get("userType"))) u = null;
			return ok("items", u == null ? json("result", 0) : json("result", 1, "id", u.get("id").getAsString()));
		});
		PATHS.put("verify", p -> {
			String code = String.format("%06d", new Random().nextInt(1000000));
			CODES.put(p.get("loginName"), code);
			return ok("message", "验证码已发送", "verifyCode", code);
		});
		PATHS.put("signUp", p -> {
			checkCode(p.get("loginName"), p.get("code"));
			if (find("user", "loginName", p.get("loginName")) != null) throw new Fail("该号码已注册");
			JsonObject u = insert("user", json("loginName", p.get("loginName"), "password", des3(p.get("password")),
					"name", p.get("name"), "sex", p.containsKey("sex") ? p.get("sex") : "",
					"userType", Integer.parseInt(p.get("userType")), "avatar", avatar("", "", 0, 0), "createTime", now()));
			return "1".equals(p.get("type")) ? ok("message", "注册成功", "token", newToken(u)) : ok("message", "注册成功");
		});
		PATHS.put("reset", p -> {
			checkCode(p.get("userId"), p.get("verifyCode"));
			JsonObject u = find("user", "loginName", p.get("userId"));
			if (u == null) throw new Fail("该号码未注册");
			u.addProperty("password", pwd(p.get("newPwd")));
			return ok("message", "重置密码成功");
		});
		PATHS.put("chgPwd", p -> {
			JsonObject u = user(p);
			if (!des3(p.get("pwd")).equals(u.get("loginName").getAsString() + "|" + u.get("password").getAsString()))
				throw new Fail("原密码错误");
			u.addProperty("password", pwd(p.get("newPwd")));
			return ok("message", "修改密码成功");
		});
		PATHS.put("chgLoginName", p -> {
			JsonObject u = user(p);
			checkCode(p.get("loginName"), p.get("code"));
			if (find("user", "loginName", p.get("loginName")) != null) throw new Fail("该号码已注册");
			u.addProperty("loginName", p.get("loginName"));
			TOKENS.remove(p.get("token"));
			return ok("message", "修改手机号码成功", "token", newToken(u));
		});
		PATHS.put("logout", p -> {
			TOKENS.remove(p.get("token"));
			return ok("message", "退出成功");
		});
		PATHS.put("setPush", p -> {
			CHANNELS.put(user(p).get("id").getAsString(), p.get("channelId"));
			return ok();
		});
		PATHS.put("coach/getMyBase", p -> {
			JsonObject u = user(p), items = pick(u, "name", "", "sex", "", "avatar", avatar("", "", 0, 0), "isAuth", 0, "integral", 0, "money", 0.0);
			items.addProperty("nativePlace", areaName(u.has("nativePlace") ? u.get("nativePlace").getAsString() : ""));
			items.add("coachYear", element(coachYear(u)));
			items.addProperty("totalEval", totalEval(u.get("id").getAsString()));
			return ok("items", items);
		});
		PATHS.put("student/getMyBase", p -> {
			JsonObject u = user(p), main = StudentPaths.mainRow(u), items = pick(u, "name", "", "sex", "", "avatar", avatar("", "", 0, 0), "integral", 0);
			String signUp = StudentPaths.either(u, main, "signUpTime"); // as student/getFull: his record, else his row with his coach
			items.addProperty("signUpTime", signUp.isEmpty() ? null : signUp);
			items.addProperty("subjectDesc", dict("subject", StudentPaths.either(u, main, "subject")));
			return ok("items", items);
		});
		PATHS.put("message/list", p -> {
			JsonObject u = p.containsKey("type") ? user(p) : userOrNull(p);
			List<JsonObject> all = new ArrayList<>();
			if (!p.containsKey("type")) all.addAll(table("article")); // the home feed (HomePaths fills "article")
			else if ("1".equals(p.get("type"))) all.addAll(findAll("message", "toUserId", u.get("id").getAsString()));
			else if ("2".equals(p.get("type"))) {
				java.util.Set<String> sent = new java.util.HashSet<>(); // a send keeps a copy for each recipient: listed once
				for (JsonObject m : findAll("message", "userId", u.get("id").getAsString()))
					if (sent.add(m.get("conType") + "|" + m.get("busId") + "|" + m.get("createTime"))) all.add(m);
			}
			else throw new Fail("参数错误");
			JsonArray rows = new JsonArray();
			for (JsonObject r : page(all, p)) {
				JsonObject row = p.containsKey("type")
						? pick(r, "id", 0, "userId", "", "title", "", "logo", avatar("", "", 0, 0), "createTime", "", "busId", "",
								"content", "", "conType", 0, "url", "", "name", "")
						: pick(r, "id", 0, "userId", "", "title", "", "url", "", "content", "", "logo", avatar("", "", 0, 0), "createTime", "");
				// a message is collected as what its busType/busId name (a notice: 2), an article as busType 1
				row.addProperty("isCollect", !p.containsKey("type") ? isCollect(u, 1, r.get("id").getAsString())
						: r.has("busType") ? isCollect(u, r.get("busType").getAsString(), row.get("busId").getAsString()) : 0);
				rows.add(row);
			}
			return ok("items", json("rows", rows));
		});
		PATHS.put("service/list", p -> {
			JsonArray items = new JsonArray();
			for (JsonObject r : table("service")) items.add(pick(r, "id", 0, "name", "", "description", "", "createTime", "", "priceDesc", ""));
			return ok("items", items);
		});
		HomePaths.register();
		CoachPaths.register();
		BookingPaths.register();
		StudentPaths.register();
		ProfilePaths.register();
		CollectPaths.register();
	}

	// ---- HTTP ----

	static void serve(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			answer(ex);
		} finally {
			lastReply = System.currentTimeMillis();
			busy.decrementAndGet();
		}
	}

	/** Waits (up to 10 s) until no request has been answered or is being answered for the given time. */
	public static void awaitQuiet(long ms) throws InterruptedException {
		for (int i = 0; i < 1000 && (busy.get() > 0 || System.currentTimeMillis() - lastReply < ms); i++) Thread.sleep(10);
	}

	private static void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		byte[] body = ex.getRequestBody().readAllBytes();
		int status = 200;
		byte[] out;
		String type = "application/json;charset=UTF-8";
		synchronized (BackendServer.class) {
			if (path.startsWith("/cjxc-api/app/")) {
				Handler h = PATHS.get(path.substring("/cjxc-api/app/".length()));
				JsonObject reply;
				if (h == null) {
					status = 404;
					reply = json("code", 0, "message", "unknown path");
				} else {
					try {
						reply = h.handle(form(new String(body, StandardCharsets.UTF_8)));
					} catch (Fail f) {
						reply = json("code", 0, "message", f.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						status = 500;
						reply = json("code", 0, "message", String.valueOf(e));
					}
				}
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				String key = path.substring(1).split("@")[0];
				if (method.equals("PUT")) {
					OBJECTS.put(key, body);
					OBJECT_TYPES.put(key, ex.getRequestHeaders().getFirst("Content-Type"));
					out = new byte[0];
				} else {
					out = OBJECTS.get(key);
					type = OBJECT_TYPES.get(key);
					if (out == null) {
						status = 404;
						out = new byte[0];
					}
				}
			}
		}
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}
}
