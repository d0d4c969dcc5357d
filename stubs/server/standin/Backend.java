/*
 * Stand-in for Mijia's own backend, which can't be had here: a small in-memory HTTPS server on
 * 127.0.0.1:8090 (the port the app names), run in the same JVM as the tests and the start command.
 * Its key is target/standin/server.p12, which the build makes for every name in stubs/hosts; the
 * tests' JVM trusts it through target/standin/trust.p12.
 * It routes POST /media/<module>/<action> on the path alone, whatever the host name (stubs/hosts
 * maps the app's host names here), reads and writes JSON with fastjson, and answers as the app
 * reads: "result" is a string, "0" for success. What one call stores, the next returns.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

	public static final int PORT = 8090;

	/** One path's work: takes the request body, gives the response body. */
	interface Route {
		JSONObject handle(JSONObject request);
	}

	private static Backend instance;

	private final Map<String, Route> routes = new HashMap<String, Route>();
	/** Paths that need no token. */
	private final Map<String, Boolean> open = new HashMap<String, Boolean>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Users users = new Users(this);
	final Contacts contacts = new Contacts(this);
	final Tasks tasks = new Tasks(this);
	final Billing billing = new Billing(this);
	final Events events;
	final Trends trends;
	final Shop shop;
	final Orders orders = new Orders(this);
	/** What users sent through system/feedback. */
	final List<JSONObject> feedback = new ArrayList<JSONObject>();

	private Backend() throws IOException {
		events = new Events(this);
		trends = new Trends(this);
		shop = new Shop(this);
		route("system/feedback", request -> {
			feedback.add(request);
			return result("0");
		});
	}

	/** Starts the stand-in once per JVM and returns it. */
	public static synchronized Backend start() throws Exception {
		if (instance == null) {
			Backend backend = new Backend();
			KeyStore key = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("target/standin/server.p12")) {
				key.load(in, "standin".toCharArray());
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(key, "standin".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), null, null);
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			server.createContext("/", backend::serve);
			server.start();
			instance = backend;
		}
		return instance;
	}

	public static Users users() {
		return instance.users;
	}

	public static List<JSONObject> feedback() {
		return instance.feedback;
	}

	public static Orders orders() {
		return instance.orders;
	}

	public static List<JSONObject> reports() {
		return instance.trends.reports;
	}

	void route(String path, Route route) {
		routes.put(path, route);
	}

	void openRoute(String path, Route route) {
		routes.put(path, route);
		open.put(path, true);
	}

	static JSONObject result(String code) {
		JSONObject response = new JSONObject();
		response.put("result", code);
		return response;
	}

	/** The user that the request's token was issued to, or null. */
	String userOf(JSONObject request) {
		String userId = tokens.get(request.getString("token"));
		return userId != null && userId.equals(request.getString("userId")) ? userId : null;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/media/", "");
		if (path.startsWith("static/")) {
			servePage(exchange, new File("stubs", path));
			return;
		}
		if (path.startsWith("h5/")) {
			String who = exchange.getRequestURI().getQuery().replaceAll(".*who=([^&]*).*", "$1");
			String page = path.equals("h5/myTrend") ? trends.myTrendPage(who)
					: path.equals("h5/whosTask") ? tasks.whosTaskPage(who)
					: path.equals("h5/myCredit") ? tasks.myCreditPage(who) : null;
			send(exchange, "text/html;charset=UTF-8", page == null ? null : page.getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.startsWith("avatar/")) {
			send(exchange, "image/jpeg", users.avatars.get(path.replaceAll("avatar/|\\.jpg", "")));
			return;
		}
		Route route = routes.get(path);
		if (route == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		JSONObject request = JSON.parseObject(read(exchange.getRequestBody()));
		if (request == null) {
			request = new JSONObject();
		}
		JSONObject response = !open.containsKey(path) && userOf(request) == null
				? result("10005") : route.handle(request);
		send(exchange, "application/json;charset=UTF-8", response.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** A simple HTML page with this body, or with the empty text when the body is empty. */
	static String page(CharSequence body, String empty) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
				+ (body.length() == 0 ? "<p>" + empty + "</p>" : body) + "</body></html>";
	}

	/** The pages the app shows in its WebViews, from stubs/static. */
	private static void servePage(HttpExchange exchange, File page) throws IOException {
		send(exchange, "text/html;charset=UTF-8", page.isFile() ? Files.readAllBytes(page.toPath()) : null);
	}

	/** Answers with the body, or 404 when there is none. */
	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}
}
