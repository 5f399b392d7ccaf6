// Stand-in for the app's backend server (the real one can't be had): a small HTTP server on loopback that answers
// each endpoint key (the request path "/<key>", "/" for the key "") with the JSON reply its caller parses, doing the
// work on its own data: accounts, sessions (cookie "sid"), files kept on disk and served under /files/.
// Each area adds its endpoints in its own <Area>Routes file, registered in ROUTES below; routes sharing a key
// (such as "") each answer only the requests that are their own.
package com.obbelix.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class BackendServer {

	/** The route sets; each area adds its own here. */
	static final List<Routes> ROUTES = Arrays.<Routes>asList(new AccountRoutes(), new HomeRoutes(), new PayRoutes(), new LiveRoutes(),
			new InfraRoutes(), new MessageRoutes(), new UserRoutes(), new ProfileRoutes());

	/** Status codes of the replies: 0 ok; 20 no valid session (the app then signs out); 1 any other refusal. */
	public static final int OK = 0, FAILED = 1, NO_SESSION = 20;

	public interface Routes {
		void register(BackendServer server);
	}

	public interface Route {
		/** The reply object, written as JSON; a File is sent as it is (an .html one as a page). */
		Object handle(Call call) throws Exception;
	}

	/** One account; the password is kept as the client sends it (its MD5). */
	public static class Account {
		public long uid;
		public String phone;
		public String password;
		public String name = "";
		public String avatar = "";
		public int grade;
		public int level;
		public int schoolId;
		public String schoolName = "";
		/** name, phone, address */
		public Map<String, Object> userAddress;
	}

	/** One request: its form fields, its uploaded files, its session. */
	public class Call {
		public final String key;
		public final Map<String, String> params = new HashMap<String, String>();
		/** Uploaded files by field name, already kept under files/. */
		public final Map<String, File> files = new HashMap<String, File>();
		final Map<String, String> cookies = new HashMap<String, String>();
		String setCookie;

		Call(String key) {
			this.key = key;
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The signed-in account, or null. */
		public Account account() {
			String sid = cookies.get("sid");
			String phone = sid == null ? null : sessions.get(sid);
			return phone == null ? null : accounts.get(phone);
		}

		/** Starts a session for the account; the reply sets its cookie for 30 days. */
		public void signIn(Account account) {
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, account.phone);
			SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.US);
			fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			setCookie = "sid=" + sid + "; Path=/; Expires=" + fmt.format(new Date(System.currentTimeMillis() + 30L * 86400000L));
		}

		/** Ends the session the request carries. */
		public void signOut() {
			String sid = cookies.get("sid");
			if (sid != null) {
				sessions.remove(sid);
			}
			setCookie = "sid=; Path=/; Expires=Thu, 01-Jan-1970 00:00:00 GMT";
		}

		/** The address of a kept file, as the app fetches it. */
		public String fileUrl(File file) {
			return base() + "files/" + file.getName();
		}
	}

	final Map<String, List<Route>> routes = new ConcurrentHashMap<String, List<Route>>();
	final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	public final File dataDir;
	/** The SMS codes sent and not used yet, by phone number: what each phone would show. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private HttpServer http;

	public BackendServer(File dataDir) {
		this.dataDir = dataDir;
		new File(dataDir, "files").mkdirs();
		File saved = new File(dataDir, "accounts.json");
		if (saved.exists()) {
			try {
				Map<String, Account> read = gson.fromJson(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8),
						new TypeToken<Map<String, Account>>() { }.getType());
				accounts.putAll(read);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		for (Routes r : ROUTES) {
			r.register(this);
		}
	}

	/**
	 * Adds a route for the key. Several routes may share a key (the app sends some requests to the key ""): each
	 * in turn returns its reply, or null when the request is not its own.
	 */
	public void on(String key, Route route) {
		routes.computeIfAbsent(key, k -> new CopyOnWriteArrayList<Route>()).add(route);
	}

	/** Starts on 127.0.0.1 (port 0: any free port) and returns the base address, ending with "/". */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		http.start();
		log("listening on " + base() + ", data in " + dataDir.getAbsolutePath());
		return base();
	}

	public void stop() {
		http.stop(0);
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public Account account(String phone) {
		return accounts.get(phone);
	}

	/** Creates the account for a phone number. */
	public synchronized Account addAccount(String phone, String password) {
		Account a = new Account();
		a.uid = 10000 + accounts.size() + 1;
		a.phone = phone;
		a.password = password;
		accounts.put(phone, a);
		saveAccounts();
		return a;
	}

	public synchronized void saveAccounts() {
		try {
			Files.write(new File(dataDir, "accounts.json").toPath(), gson.toJson(accounts).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps an uploaded file under files/ and returns it. */
	File keep(String name, byte[] data) throws IOException {
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
		File f = new File(new File(dataDir, "files"), UUID.randomUUID().toString().replace("-", "") + ext);
		Files.write(f.toPath(), data);
		return f;
	}

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("statusCode", OK);
		m.put("msg", "成功");
		m.put("data", data);
		return m;
	}

	public static Map<String, Object> fail(int statusCode, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("statusCode", statusCode);
		m.put("msg", msg);
		return m;
	}

	/** A map from name, value pairs. */
	public static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	public static void log(String line) {
		System.out.println("[backend] " + line);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				File f = new File(new File(dataDir, "files"), new File(path.substring(7)).getName());
				send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0],
						f.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
				return;
			}
			Call call = new Call(path.substring(1));
			String cookieHeader = ex.getRequestHeaders().getFirst("Cookie");
			if (cookieHeader != null) {
				for (String c : cookieHeader.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2) {
						call.cookies.put(kv[0], kv[1]);
					}
				}
			}
			readBody(ex, call);
			Object reply = null;
			for (Route route : routes.getOrDefault(call.key, Collections.<Route>emptyList())) {
				reply = route.handle(call);
				if (reply != null) {
					break;
				}
			}
			if (reply == null) {
				reply = fail(FAILED, "unknown endpoint " + call.key);
			}
			if (reply instanceof File) {
				// a page the app shows in a web view
				File page = (File) reply;
				boolean html = page.getName().endsWith(".html");
				send(ex, page.isFile() ? 200 : 404, page.isFile() ? Files.readAllBytes(page.toPath()) : new byte[0],
						html ? "text/html; charset=utf-8" : "application/octet-stream");
				return;
			}
			log(call.key + " " + call.params + " -> " + gson.toJson(reply));
			if (call.setCookie != null) {
				ex.getResponseHeaders().add("Set-Cookie", call.setCookie);
			}
			send(ex, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
		}
	}

	private void readBody(HttpExchange ex, Call call) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(query, call.params);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null) {
			return;
		}
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8), call.params);
		} else if (type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9);
			multipart(body, boundary, call);
		}
	}

	private static void form(String text, Map<String, String> out) {
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
	}

	private void multipart(byte[] body, String boundary, Call call) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attr(headers, "name");
			String filename = attr(headers, "filename");
			if (filename != null) {
				call.files.put(name, keep(filename, value.getBytes(StandardCharsets.ISO_8859_1)));
			} else if (name != null) {
				call.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String name) {
		int i = headers.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + name.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(data);
			}
			data = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}
}
