// Stand-in for the app's backend: a small in-memory HTTP server answering the app's requests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer {
	interface Handler {
		Object handle(Req r);
	}

	static final class Req {
		final Store st;
		final String base;
		final Map<String, String> p;
		final byte[] body;

		Req(Store st, String base, Map<String, String> p, byte[] body) {
			this.st = st;
			this.base = base;
			this.p = p;
			this.body = body;
		}

		/** The param, or null when absent or empty (the app drops empty params). */
		String get(String k) {
			String v = p.get(k);
			return v == null || v.isEmpty() ? null : v;
		}

		/** The param, or "" when absent. */
		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		String need(String k, String what) {
			String v = get(k);
			if (v == null || v.trim().isEmpty()) {
				throw new Fail(0, what + "不能为空");
			}
			return v.trim();
		}

		/** Display URL of a stored path. */
		String url(String path) {
			if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
				return path == null ? "" : path;
			}
			return base + path;
		}

		/** Display URLs of a "[]"-joined path list, in the same order. */
		String urls(String list) {
			if (list == null || list.isEmpty()) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (String e : list.split("\\[\\]")) {
				if (sb.length() > 0) {
					sb.append("[]");
				}
				sb.append(url(e));
			}
			return sb.toString();
		}
	}

	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	static final class Raw {
		final String type;
		final byte[] bytes;

		Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private final HttpServer server;
	private final ExecutorService pool;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Store store;

	private StandInServer(int port) throws IOException {
		store = new Store();
		Home.register(this);
		Accounts.register(this);
		Records.register(this);
		Broker.register(this);
		Loans.register(this);
		route("/user/upload_img", new Handler() {
			public Object handle(Req r) {
				return upload(r);
			}
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		server.start();
	}

	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		StandInServer s = start(Integer.parseInt(args[0]));
		System.out.println(s.baseUrl());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The code last sent to this telephone by any SMS endpoint, or null. */
	public String lastSmsCode(String telephone) {
		synchronized (store) {
			return store.lastCode.get(telephone);
		}
	}

	public void setCurrentVersion(String version) {
		synchronized (store) {
			store.version.addProperty("version_num", version);
		}
	}

	/** A new account with nothing filled in (password 123456), for tests that fill in records; its telephone. */
	public String newUser() {
		synchronized (store) {
			String tel = String.format("139%08d", Integer.parseInt(store.id()));
			store.newUser(tel, "123456");
			return tel;
		}
	}

	/** The stored fields of the user's own client ("base") or of its latest record of a kind ("car", ...); null if none. */
	public Map<String, String> ownRecord(String telephone, String kind) {
		synchronized (store) {
			JsonObject c = store.ownClient(store.known(telephone), false), o = c;
			if (c != null && !"base".equals(kind)) {
				java.util.List<JsonObject> recs = store.recordsOf(s(c, "client_info_id"), kind);
				o = recs.isEmpty() ? null : recs.get(recs.size() - 1);
			}
			if (o == null) {
				return null;
			}
			Map<String, String> m = new HashMap<String, String>();
			for (String k : o.keySet()) {
				m.put(k, s(o, k));
			}
			return m;
		}
	}

	/** What an operator does with a pending broker application: approve it or refuse it. */
	public void decideBrokerApplication(String telephone, boolean approved) {
		synchronized (store) {
			JsonObject u = store.known(telephone);
			JsonObject op = store.operators.get(s(u, "user_info_id"));
			if (op == null) {
				throw new IllegalStateException("no broker application for " + telephone);
			}
			op.addProperty("status", approved ? "2" : "3");
			op.addProperty("is_pass", approved ? "1" : "0");
		}
	}

	/** What a reviewer does with the records waiting under a title: passes them (check_status 1) or refuses them (2). */
	public void reviewRecords(String title, boolean passed) {
		synchronized (store) {
			for (Map<String, JsonObject> kind : store.records.values()) {
				for (JsonObject rec : kind.values()) {
					if (title.equals(s(rec, "title")) && "0".equals(s(rec, "check_status"))) {
						rec.addProperty("check_status", passed ? "1" : "2");
					}
				}
			}
		}
	}

	/** What a lender does: moves the user's application for a loan to a stage (review, photo, audit, official, offer, agreed), applying first when there is none; answers its id. */
	public String lenderSets(String telephone, String loanId, String stage) {
		synchronized (store) {
			return Loans.lenderSets(store, telephone, loanId, stage);
		}
	}

	/** What an operator does with the user's first big-loan need: sets its check_status ("1" passed, "2" refused); answers its id. */
	public String auditBigLoan(String telephone, String checkStatus) {
		synchronized (store) {
			return Loans.auditBig(store, telephone, checkStatus);
		}
	}

	void route(String path, Handler h) {
		routes.put(path.toLowerCase(), h);
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		try {
			// The request line as sent: "//home/x" must not be read as a network-path reference.
			String target = ex.getRequestURI().toString().replaceFirst("^https?://[^/]*", "");
			int q = target.indexOf('?');
			String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			path = URLDecoder.decode(path, "UTF-8");
			byte[] body = readAll(ex.getRequestBody());
			Map<String, String> p = new LinkedHashMap<String, String>();
			parseForm(q < 0 ? null : target.substring(q + 1), p);
			Handler h = routes.get(path.toLowerCase());
			if (!path.toLowerCase().startsWith("/user/upload_") && body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			Req r = new Req(store, "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/", p, body);
			try {
				if (h != null) {
					synchronized (store) {
						out = h.handle(r);
					}
				} else {
					out = file(path.substring(1));
				}
			} catch (Fail f) {
				JsonObject o = new JsonObject();
				o.addProperty("status", f.status);
				o.addProperty("msg", f.getMessage());
				out = o;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			JsonObject o = new JsonObject();
			o.addProperty("status", 0);
			o.addProperty("msg", "服务器错误");
			out = o;
		}
		int code = 200;
		Raw raw;
		if (out instanceof Raw) {
			raw = (Raw) out;
		} else if (out == null) {
			code = 404;
			raw = new Raw("application/json; charset=UTF-8", "{\"status\":0,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
		} else {
			raw = new Raw("application/json; charset=UTF-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(code, raw.bytes.length == 0 ? -1 : raw.bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(raw.bytes);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			p.put(k, v);
		}
	}

	/** POST raw image bytes to UPLOAD_IMG; stored under upload/, answered with the relative path. */
	private Object upload(Req r) {
		if (r.body.length == 0) {
			throw new Fail(0, "上传失败");
		}
		return ok("上传成功", new JsonPrimitive(store.putFile(r.body)));
	}

	/** GET of a stored upload, a seed placeholder image or the version download. */
	private Object file(String path) {
		synchronized (store) {
			byte[] b = store.files.get(path);
			if (b != null) {
				return new Raw("image/jpeg", b);
			}
		}
		if (path.startsWith("img/") && path.endsWith(".png")) {
			return new Raw("image/png", placeholder(path));
		}
		if (path.startsWith("download/") && path.endsWith(".apk")) {
			return new Raw("application/vnd.android.package-archive", ("PK\u0003\u0004stand-in " + path).getBytes(StandardCharsets.UTF_8));
		}
		return null;
	}

	/** A small solid-colour PNG, its colour taken from the name. */
	private synchronized byte[] placeholder(String path) {
		byte[] b = images.get(path);
		if (b == null) {
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(((path.hashCode() * 0x9E3779B1) >>> 16) / 65535f, 0.55f, 0.9f);
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", bo);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			b = bo.toByteArray();
			images.put(path, b);
		}
		return b;
	}

	// ---- JSON helpers shared by the handlers ----

	static JsonObject ok(String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("msg", msg);
		if (data != null) {
			o.add("data", data);
		}
		return o;
	}

	/** An object from key/value pairs; a null value becomes "". */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v == null) {
				o.addProperty(k, "");
			} else if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}

	/** A string field, "" when absent. */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e instanceof JsonNull ? "" : e.getAsString();
	}

	/** The listed fields of o, "" for those it lacks. */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			r.addProperty(k, s(o, k));
		}
		return r;
	}

	static JsonArray arr(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static double num(String v, double dflt) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}
}
