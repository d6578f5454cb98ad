package stub.backend;

/*
 * Stand-in for the app's back end (forum, shop, news and car APIs, user accounts), on loopback.
 * Not part of the app: the app's URLs stay as written and the JVM's proxy settings
 * (http.proxyHost/http.proxyPort, https.proxyHost/https.proxyPort) send them here.
 * It routes on the path (and the forum URLs' r= parameter), never on the host, keeps its state in
 * memory seeded from stubs/backend/data.json, and computes each reply from the request and that
 * state. Each area registers its paths in its own routes class (UserRoutes, ShopRoutes, ...).
 * Run alone: mvn -B -o test-compile exec:java (see the README).
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	/** A route: returns a JSONObject/Map/List (sent as JSON), a String (sent as is), byte[], a Reply, or null (404). */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	/** One request: the path, and the query and url-encoded form parameters merged. */
	public static class Request {
		public final String method, host, path, query;
		/** Whether it came over TLS (the https proxy). */
		public boolean secure;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];

		Request(String method, String host, String path, String query) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
		}

		/** The parameter, or null when absent. */
		public String param(String name) {
			return params.get(name);
		}

		/** The parameter, or def when absent or empty. */
		public String param(String name, String def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : v;
		}

		public Map<String, String> params() {
			return params;
		}

		@Override
		public String toString() {
			return method + " " + (secure ? "https://" : "") + host + path + (query == null ? "" : "?" + query);
		}
	}

	/** A reply with its own status and content type. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public static final String JSON_TYPE = "application/json; charset=utf-8";

	private static Backend instance;

	/** The whole state: one section per area, seeded from the data file. */
	public final JSONObject data;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Map<String, Handler> forumRoutes = new LinkedHashMap<String, Handler>();
	private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	private final Map<String, Long> smsTimes = new LinkedHashMap<String, Long>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final Random random = new Random();
	private int httpPort, httpsPort;

	Backend(JSONObject data) {
		this.data = data;
		UserRoutes.register(this);
		ShopRoutes.register(this);
		OrderRoutes.register(this);
		ForumRoutes.register(this);
		ClubRoutes.register(this);
		NewsRoutes.register(this);
		CarRoutes.register(this);
		UsedCarRoutes.register(this);
		MyRoutes.register(this);
	}

	/** Starts the back end once (tests call it in-process) and returns it. */
	public static synchronized Backend start() {
		if (instance == null) {
			instance = new Backend(load());
			instance.listen(port("http.proxyPort", "backend.http.port", 18080),
					port("https.proxyPort", "backend.https.port", 18443));
		}
		return instance;
	}

	/** The running back end (started if needed). */
	public static Backend get() {
		return start();
	}

	/** Runs the back end alone until the process is stopped (Ctrl-C). */
	public static void main(String[] args) throws InterruptedException {
		Backend b = start();
		System.out.println("[backend] http proxy port " + b.httpPort + ", https proxy port " + b.httpsPort
				+ " (on 127.0.0.1); run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + b.httpPort
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + b.httpsPort);
		Thread.currentThread().join();
	}

	private static int port(String prop, String alt, int def) {
		Integer p = Integer.getInteger(prop);
		if (p == null) {
			p = Integer.getInteger(alt, def);
		}
		return p;
	}

	private static JSONObject load() {
		File f = new File(System.getProperty("backend.data", "stubs/backend/data.json"));
		try {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			return JSON.parseObject(text, Feature.OrderedField);
		} catch (Exception e) {
			throw new IllegalStateException("backend: cannot read " + f.getAbsolutePath(), e);
		}
	}

	// ------------------------------------------------------------------ API for the routes classes

	/** A route on a path ("/mobile/app_shop/user/login"); it also serves any path ending with it. */
	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** A route of the forum's index.php?r=... (e.g. "user/login"). */
	public void forum(String r, Handler h) {
		forumRoutes.put(r, h);
	}

	/** One area's section of the state (created empty if the data file has none). */
	public JSONObject section(String name) {
		JSONObject s = data.getJSONObject(name);
		if (s == null) {
			s = new JSONObject(true);
			data.put(name, s);
		}
		return s;
	}

	/** A list inside a section (created empty if absent). */
	public JSONArray list(String section, String name) {
		JSONObject s = section(section);
		JSONArray a = s.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			s.put(name, a);
		}
		return a;
	}

	/** The first object of a list whose field equals value (compared as strings), or null. */
	public static JSONObject find(JSONArray list, String field, Object value) {
		if (value == null) {
			return null;
		}
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (o != null && value.toString().equals(o.getString(field))) {
				return o;
			}
		}
		return null;
	}

	/** One more than the largest numeric value of field in the list (at least start). */
	public static int nextId(JSONArray list, String field, int start) {
		int max = start - 1;
		for (int i = 0; i < list.size(); i++) {
			String v = list.getJSONObject(i).getString(field);
			try {
				max = Math.max(max, Integer.parseInt(v));
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return max + 1;
	}

	/** A JSON object built from key/value pairs, in order. */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return o;
	}

	/** Seconds since 1970, as the shop and news APIs give times. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** "Sends" an SMS code: prints it on the console and remembers it for the mobile. */
	public synchronized String sendSms(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(mobile, code);
		smsTimes.put(mobile, System.currentTimeMillis());
		System.out.println("[backend] SMS to " + mobile + ": " + code);
		return code;
	}

	/** The code last sent to the mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Milliseconds since a code was last sent to the mobile (Long.MAX_VALUE if never). */
	public synchronized long smsAge(String mobile) {
		Long t = smsTimes.get(mobile);
		return t == null ? Long.MAX_VALUE : System.currentTimeMillis() - t;
	}

	/** True if code is the one sent to the mobile; a code is good for one use. */
	public synchronized boolean checkSms(String mobile, String code) {
		String sent = smsCodes.get(mobile);
		if (sent != null && sent.equals(code)) {
			smsCodes.remove(mobile);
			return true;
		}
		return false;
	}

	/** Keeps an uploaded image (the app posts them as base64 form fields) and returns the URL it is served under. */
	public synchronized String storeUpload(String name, byte[] bytes) {
		String path = "/upload/" + (uploads.size() + 1) + "_" + name;
		uploads.put(path, bytes);
		return "http://img.upload.example" + path;
	}

	/** The requests seen so far ("POST host/path?query"), newest last. */
	public List<String> requests() {
		return new ArrayList<String>(log);
	}

	public int httpPort() {
		return httpPort;
	}

	public int httpsPort() {
		return httpsPort;
	}

	// ------------------------------------------------------------------ serving

	private void listen(int http, int https) {
		try {
			InetAddress lo = InetAddress.getLoopbackAddress();
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			HttpServer server = HttpServer.create(new InetSocketAddress(lo, http), 50);
			server.createContext("/", this::exchange);
			server.setExecutor(pool);
			server.start();
			httpPort = server.getAddress().getPort();

			HttpsServer tls = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
			tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			tls.createContext("/", this::exchange);
			tls.setExecutor(pool);
			tls.start();
			int tlsPort = tls.getAddress().getPort();

			ServerSocket connect = new ServerSocket(https, 50, lo);
			httpsPort = connect.getLocalPort();
			pool.execute(() -> acceptConnects(connect, tlsPort, pool));
		} catch (Exception e) {
			throw new IllegalStateException("backend: cannot listen on " + http + "/" + https
					+ " (already running in another JVM or sandbox?)", e);
		}
	}

	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("backend.keystore", "target/backend.p12");
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** The https proxy: reads "CONNECT host:443", answers 200 and relays the TLS bytes to the HttpsServer. */
	private void acceptConnects(ServerSocket connect, int tlsPort, ExecutorService pool) {
		while (true) {
			try {
				Socket client = connect.accept();
				pool.execute(() -> tunnel(client, tlsPort, pool));
			} catch (Exception e) {
				return;
			}
		}
	}

	private void tunnel(Socket client, int tlsPort, ExecutorService pool) {
		try {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int c, state = 0;
			while (state < 4 && (c = in.read()) != -1) {
				head.write(c);
				state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3))
						? state + 1 : (c == '\r' ? 1 : 0);
			}
			String line = head.toString("ISO-8859-1").split("\r\n")[0];
			if (!line.startsWith("CONNECT ")) {
				client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
						.getBytes(StandardCharsets.ISO_8859_1));
				client.close();
				return;
			}
			Socket server = new Socket(InetAddress.getLoopbackAddress(), tlsPort);
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
					.getBytes(StandardCharsets.ISO_8859_1));
			client.getOutputStream().flush();
			pool.execute(() -> pipe(server, client));
			pipe(client, server);
		} catch (Exception e) {
			try {
				client.close();
			} catch (Exception ignored) {
				// closed
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		byte[] buf = new byte[16384];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (Exception e) {
			// the other side closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (Exception ignored) {
				// closed
			}
		}
	}

	private void exchange(HttpExchange ex) {
		try {
			Request req = parse(ex);
			log.add(req.toString());
			Reply reply = answer(req);
			if (reply.status == 404) {
				System.out.println("[backend] 404 " + req);
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0) {
				OutputStream out = ex.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} catch (Exception e) {
			System.out.println("[backend] failed: " + ex.getRequestURI());
			e.printStackTrace(System.out);
		} finally {
			ex.close();
		}
	}

	private Request parse(HttpExchange ex) throws Exception {
		java.net.URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		Request req = new Request(ex.getRequestMethod(), host, uri.getRawPath(), uri.getRawQuery());
		req.secure = ex instanceof HttpsExchange;
		parseForm(req.query, req.params);
		req.body = readAll(ex.getRequestBody());
		// the app posts url-encoded forms only (Volley getParams); no caller uploads multipart
		parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
		return req;
	}

	private static void parseForm(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[16384];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Finds the route for the request and turns its result into a reply. */
	Reply answer(Request req) {
		Handler h = null;
		String r = req.param("r");
		if (r != null && req.path.endsWith("index.php")) {
			h = forumRoutes.get(r);
		}
		if (h == null) {
			h = routes.get(req.path);
		}
		if (h == null) {
			String best = null;
			for (String p : routes.keySet()) {
				if (req.path.endsWith(p) && (best == null || p.length() > best.length())) {
					best = p;
				}
			}
			h = best == null ? null : routes.get(best);
		}
		try {
			Object out;
			if (h != null) {
				synchronized (this) {
					out = h.handle(req);
				}
			} else if (uploads.containsKey(req.path)) {
				out = new Reply(200, "image/png", uploads.get(req.path));
			} else if (req.path.toLowerCase().matches(".*\\.(png|jpg|jpeg|gif)") || req.path.contains("/upload/")) {
				out = new Reply(200, "image/png", png());
			} else {
				out = null;
			}
			return toReply(out);
		} catch (Exception e) {
			System.out.println("[backend] 500 " + req);
			e.printStackTrace(System.out);
			return new Reply(500, JSON_TYPE, "{\"msg\":\"error\"}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Reply toReply(Object out) {
		if (out == null) {
			return new Reply(404, JSON_TYPE, "{\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
		} else if (out instanceof Reply) {
			return (Reply) out;
		} else if (out instanceof byte[]) {
			return new Reply(200, "application/octet-stream", (byte[]) out);
		} else if (out instanceof String) {
			return new Reply(200, JSON_TYPE, ((String) out).getBytes(StandardCharsets.UTF_8));
		}
		return new Reply(200, JSON_TYPE, JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] png;

	/** A small valid PNG: a 16x16 grey square. */
	public static synchronized byte[] png() {
		if (png == null) {
			try {
				ByteArrayOutputStream raw = new ByteArrayOutputStream();
				for (int y = 0; y < 16; y++) {
					raw.write(0);
					for (int x = 0; x < 16; x++) {
						raw.write(0x99);
						raw.write(0x99);
						raw.write(0x99);
					}
				}
				Deflater d = new Deflater();
				d.setInput(raw.toByteArray());
				d.finish();
				byte[] buf = new byte[4096];
				int n = d.deflate(buf);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
				chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
				chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
				chunk(out, "IEND", new byte[0]);
				png = out.toByteArray();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return png;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		out.write(new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8),
				(byte) data.length });
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long v = crc.getValue();
		out.write(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v });
	}
}
