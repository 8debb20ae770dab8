// Stand-in for the app's backend: the in-memory state, seeded from the data file backend/seed.json.
package backend;

/*
 * Seeded logins (telephone / password):
 *   13800000001 / 123456  ordinary user: own profile with every kind of record, loan applications in
 *                         every stage (review, photo, audit, official, offer, agreed, refused), a big-loan request
 *   13800000002 / 123456  broker "贷款经理", application approved: 2 active clients, 1 disabled client
 *   13800000003 / 123456  broker "中介公司", application refused
 *   13800000004 / 123456  new user, nothing filled in
 *   13800000005 / 123456  broker "中介公司", application approved: 1 active client
 *   13800000006 / 123456  broker "贷款经理", application approved: 11 active clients (two pages)
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import backend.StandInServer.Fail;
import backend.StandInServer.Req;

import static backend.StandInServer.s;

final class Store {
	static final class Sms {
		String code;
		long sent;
		boolean verified;
	}

	static final String[] KINDS = {"manager", "employee", "house", "car", "insurance", "debt", "student"};
	static final String[] ID_KEYS = {"company_manager_info_id", "employee_info_id", "user_house_info_id",
			"user_car_info_id", "user_insurance_info_id", "user_debt_info_id", "student_info_id"};

	final JsonObject dict, version, share, work, levels;
	final JsonArray banners, pushes;
	final Map<String, JsonObject> investors = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> loans = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> clients = new LinkedHashMap<String, JsonObject>();
	final Map<String, Map<String, JsonObject>> records = new HashMap<String, Map<String, JsonObject>>();
	final Map<String, JsonObject> applies = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> bigLoans = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> operators = new HashMap<String, JsonObject>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, Sms> sms = new HashMap<String, Sms>();
	final Map<String, String> lastCode = new HashMap<String, String>();
	final Map<String, Integer> pushSeen = new HashMap<String, Integer>();
	private final SecureRandom rnd = new SecureRandom();
	private int seq = 1000;

	Store() {
		JsonObject seed;
		try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
			if (in == null) {
				throw new IllegalStateException("backend/seed.json is not on the classpath");
			}
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		dict = seed.getAsJsonObject("dict");
		version = seed.getAsJsonObject("version");
		share = seed.getAsJsonObject("share");
		work = seed.getAsJsonObject("work");
		levels = seed.getAsJsonObject("levels");
		banners = seed.getAsJsonArray("banners");
		pushes = seed.getAsJsonArray("pushes");
		for (String k : KINDS) {
			records.put(k, new LinkedHashMap<String, JsonObject>());
		}
		for (JsonElement e : seed.getAsJsonArray("investors")) {
			investors.put(s(e.getAsJsonObject(), "investor_id"), e.getAsJsonObject());
		}
		JsonObject defaults = seed.getAsJsonObject("loan_defaults");
		for (JsonElement e : seed.getAsJsonArray("loans")) {
			JsonObject l = e.getAsJsonObject();
			for (Entry<String, JsonElement> d : defaults.entrySet()) {
				if (!l.has(d.getKey())) {
					l.add(d.getKey(), d.getValue().deepCopy());
				}
			}
			if (!l.has("deadline_accrual_list")) {
				JsonArray da = new JsonArray();
				da.add(StandInServer.obj("can_loan_month_num", s(l, "can_loan_month_num"), "accrual_num", s(l, "accrual_num")));
				l.add("deadline_accrual_list", da);
			}
			int i = 1;
			for (JsonElement d : l.getAsJsonArray("deadline_accrual_list")) {
				d.getAsJsonObject().addProperty("loan_deadline_accrual_id", s(l, "loan_id") + "0" + i++);
			}
			loans.put(s(l, "loan_id"), l);
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject su = e.getAsJsonObject();
			JsonObject u = newUser(s(su, "telephone"), s(su, "password"));
			for (String k : new String[] {"nickname", "sex", "real_name", "user_level", "member_expire", "head_img_addr"}) {
				if (su.has(k)) {
					u.addProperty(k, s(su, k));
				}
			}
			if (su.has("operator")) {
				JsonObject op = su.getAsJsonObject("operator").deepCopy();
				op.addProperty("operator_apply_id", id());
				op.addProperty("user_info_id", s(u, "user_info_id"));
				op.addProperty("is_pass", "2".equals(s(op, "status")) ? "1" : "0");
				operators.put(s(u, "user_info_id"), op);
			}
			if (su.has("self")) {
				seedClient(u, su.getAsJsonObject("self"), true);
			}
			for (JsonElement c : StandInServer.arr(su, "clients")) {
				seedClient(u, c.getAsJsonObject(), false);
			}
		}
	}

	private void seedClient(JsonObject u, JsonObject sc, boolean self) {
		JsonObject c = newClient(u, self);
		for (Entry<String, JsonElement> f : sc.entrySet()) {
			if (f.getValue().isJsonPrimitive()) {
				c.add(f.getKey(), f.getValue());
			}
		}
		JsonObject recs = sc.has("records") ? sc.getAsJsonObject("records") : new JsonObject();
		for (Entry<String, JsonElement> kind : recs.entrySet()) {
			for (JsonElement re : kind.getValue().getAsJsonArray()) {
				JsonObject r = re.getAsJsonObject().deepCopy();
				String id = id();
				r.addProperty(idKey(kind.getKey()), id);
				r.addProperty("client_info_id", s(c, "client_info_id"));
				if (!r.has("check_status")) {
					r.addProperty("check_status", "1");
				}
				r.addProperty("title", Records.title(kind.getKey(), r));
				records.get(kind.getKey()).put(id, r);
			}
		}
		for (JsonElement ae : StandInServer.arr(sc, "applications")) {
			JsonObject sa = ae.getAsJsonObject();
			Loans.newApply(this, u, c, loans.get(s(sa, "loan_id")), s(sa, "stage"), sa.getAsJsonObject("offer"));
		}
		for (JsonElement be : StandInServer.arr(sc, "big_loans")) {
			JsonObject b = be.getAsJsonObject().deepCopy();
			b.addProperty("big_loan_apply_id", id());
			b.addProperty("client_info_id", s(c, "client_info_id"));
			b.addProperty("owner_user_id", s(u, "user_info_id"));
			b.addProperty("refreshed_at", now());
			bigLoans.put(s(b, "big_loan_apply_id"), b);
		}
	}

	// ---- ids, codes, time ----

	String id() {
		return String.valueOf(++seq);
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		rnd.nextBytes(b);
		return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
	}

	String putFile(byte[] bytes) {
		String path = "upload/" + hex(8) + ".jpg";
		files.put(path, bytes);
		return path;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	int pageSize() {
		return work.get("page_size").getAsInt();
	}

	// ---- users and the secret schemes ----

	JsonObject newUser(String tel, String pwd) {
		JsonObject u = StandInServer.obj("user_info_id", id(), "telephone", tel, "password", pwd, "token", hex(16),
				"nickname", "用户" + tel.substring(Math.max(0, tel.length() - 4)), "sex", "", "real_name", "",
				"head_img_addr", s(work, "default_head"), "head_back", s(work, "head_back"), "user_level", "1",
				"member_expire", "", "invite_code", hex(3).toUpperCase());
		users.put(s(u, "user_info_id"), u);
		return u;
	}

	JsonObject userByTel(String tel) {
		if (tel != null) {
			for (JsonObject u : users.values()) {
				if (s(u, "telephone").equals(tel.trim())) {
					return u;
				}
			}
		}
		return null;
	}

	JsonObject known(String tel) {
		JsonObject u = userByTel(tel);
		if (u == null) {
			throw new Fail(0, "该手机号尚未注册");
		}
		return u;
	}

	private static void check(boolean good) {
		if (!good) {
			throw new Fail(2, "账号已在其他设备登录");
		}
	}

	/** Scheme A: md5 of the trimmed non-empty values in the caller's list order, then the token. */
	JsonObject authA(Req r, String... order) {
		JsonObject u = known(r.get(order[0]));
		check(secretA(r, u, order));
		return u;
	}

	/** Scheme A for an endpoint whose callers list the params in different orders; answers the order that matched. */
	String[] authAny(Req r, String[]... orders) {
		JsonObject u = known(r.get(orders[0][0]));
		for (String[] order : orders) {
			if (secretA(r, u, order)) {
				return order;
			}
		}
		throw new Fail(2, "账号已在其他设备登录");
	}

	private static boolean secretA(Req r, JsonObject u, String[] order) {
		StringBuilder sb = new StringBuilder();
		for (String k : order) {
			String v = r.get(k);
			if (v != null) {
				sb.append(v.trim());
			}
		}
		return md5(sb.append(s(u, "token")).toString()).equals(r.s("secret"));
	}

	/** Scheme B: md5(token + telephone + path). */
	JsonObject authB(Req r, String path) {
		JsonObject u = known(r.get("telephone"));
		check(md5(s(u, "token") + s(u, "telephone") + path).equals(r.s("secret")));
		return u;
	}

	/** Scheme C: md5(token + time) as an unpadded hex number. */
	JsonObject authC(Req r) {
		JsonObject u = known(r.get("telephone"));
		String sent = r.s("secret").replaceFirst("^0+", "");
		check(md5(s(u, "token") + r.s("time")).replaceFirst("^0+", "").equals(sent));
		return u;
	}

	/** Scheme D (head image): "telephone[x]md5(telephone + token)[x]". */
	JsonObject authD(String headToken) {
		String[] parts = headToken == null ? new String[0] : headToken.split("\\[x\\]");
		if (parts.length < 2) {
			throw new Fail(0, "上传失败");
		}
		JsonObject u = known(parts[0]);
		check(md5(parts[0].trim() + s(u, "token")).equals(parts[1]));
		return u;
	}

	// ---- SMS codes ----

	String sendCode(String purpose, String tel, String channel) {
		int interval = work.get("sms_interval").getAsInt();
		Sms old = sms.get(purpose + ":" + tel);
		if (old != null && System.currentTimeMillis() - old.sent < interval * 1000L) {
			throw new Fail(0, "验证码已发送，请稍后再试");
		}
		Sms m = new Sms();
		m.code = String.format("%06d", rnd.nextInt(1000000));
		m.sent = System.currentTimeMillis();
		sms.put(purpose + ":" + tel, m);
		lastCode.put(tel, m.code);
		System.out.println("[sms] " + tel + " code " + m.code + ("voice".equals(channel) ? " (voice)" : ""));
		return String.valueOf(interval);
	}

	void checkCode(String purpose, String tel, String code, boolean consume) {
		Sms m = sms.get(purpose + ":" + tel);
		long ttl = work.get("sms_ttl").getAsLong() * 1000L;
		if (m == null || code == null || !m.code.equals(code.trim()) || System.currentTimeMillis() - m.sent > ttl) {
			throw new Fail(0, "验证码错误");
		}
		if (consume) {
			sms.remove(purpose + ":" + tel);
		} else {
			m.verified = true;
		}
	}

	// ---- clients, records, applications ----

	JsonObject newClient(JsonObject u, boolean self) {
		JsonObject c = StandInServer.obj("client_info_id", id(), "owner_user_id", s(u, "user_info_id"),
				"is_self", self ? "1" : "0", "is_available", "1", "check_status", "1");
		clients.put(s(c, "client_info_id"), c);
		if (self) {
			u.addProperty("client_info_id", s(c, "client_info_id"));
		}
		return c;
	}

	JsonObject ownClient(JsonObject u, boolean create) {
		JsonObject c = clients.get(s(u, "client_info_id"));
		return c == null && create ? newClient(u, true) : c;
	}

	boolean owns(JsonObject u, JsonObject c) {
		return c != null && s(c, "owner_user_id").equals(s(u, "user_info_id"));
	}

	/** The client named by id, which the user must own; the user's own client when id is absent. */
	JsonObject client(JsonObject u, String id) {
		return client(u, id, true);
	}

	/** As client(), for a request that only reads: without an own client the user sees an empty one, and none is made. */
	JsonObject seen(JsonObject u, String id) {
		JsonObject c = client(u, id, false);
		return c != null ? c : StandInServer.obj("client_info_id", "");
	}

	private JsonObject client(JsonObject u, String id, boolean create) {
		if (id == null || id.equals("0") || id.equals("null")) {
			return ownClient(u, create);
		}
		JsonObject c = clients.get(id);
		if (!owns(u, c)) {
			throw new Fail(0, "客户信息不存在");
		}
		return c;
	}

	static String idKey(String kind) {
		for (int i = 0; i < KINDS.length; i++) {
			if (KINDS[i].equals(kind)) {
				return ID_KEYS[i];
			}
		}
		throw new IllegalArgumentException(kind);
	}

	/** A record of a client the user owns. */
	JsonObject record(JsonObject u, String kind, String id) {
		JsonObject r = id == null ? null : records.get(kind).get(id);
		if (r == null || !owns(u, clients.get(s(r, "client_info_id")))) {
			throw new Fail(0, "记录不存在");
		}
		return r;
	}

	List<JsonObject> recordsOf(String clientId, String kind) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : records.get(kind).values()) {
			if (s(r, "client_info_id").equals(clientId)) {
				out.add(r);
			}
		}
		return out;
	}

	/** A loan application of a client the user owns. */
	JsonObject apply(JsonObject u, String id) {
		JsonObject a = id == null ? null : applies.get(id);
		if (a == null || !owns(u, clients.get(s(a, "client_info_id")))) {
			throw new Fail(0, "申请不存在");
		}
		return a;
	}
}
