/*
 * Part of the stand-in server (see StandInServer): reading requests and writing replies.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

final class Http {
	/** A route of the stand-in; what it throws is answered 500 with the message. */
	interface Route {
		void handle(HttpExchange ex) throws Exception;
	}

	private Http() {
	}

	static void route(HttpServer server, String path, Route route) {
		HttpHandler handler = ex -> {
			try {
				System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
				route.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		};
		server.createContext(path, handler);
	}

	/** The request's body, unzipped when it was sent gzipped. */
	static byte[] body(HttpExchange ex) throws IOException {
		byte[] b = ex.getRequestBody().readAllBytes();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
			b = new GZIPInputStream(new ByteArrayInputStream(b)).readAllBytes();
		return b;
	}

	static String text(HttpExchange ex) throws IOException {
		return new String(body(ex), StandardCharsets.UTF_8);
	}

	/** The last part of the request's path (an id, a file name). */
	static String last(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	static Map<String, String> query(HttpExchange ex) {
		return parse(ex.getRequestURI().getRawQuery());
	}

	/** The values of a query or a posted form ("a=1&b=x+y"), decoded. */
	static Map<String, String> parse(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw != null)
			for (String pair : raw.split("&"))
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
		return m;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The token of an "Authorization: Bearer ..." header; null without one. */
	static String bearer(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		return auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : null;
	}

	/** The first string value of key in a JSON text; null when there is none. */
	static String jsonString(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\") : null;
	}

	static String quote(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	static void text(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void json(HttpExchange ex, int status, String json) throws IOException {
		send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static void htmlPage(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static void redirect(HttpExchange ex, String to) throws IOException {
		ex.getResponseHeaders().set("Location", to);
		ex.sendResponseHeaders(302, -1);
	}

	static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", ("Not found: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
	}

	/** Serves stored bytes (a video, an image) under its type. */
	static void serve(HttpExchange ex, byte[] stored, String name) throws IOException {
		serveAs(ex, stored, name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".png") ? "image/png" : "video/mp4");
	}

	/** Serves stored bytes as the given type. */
	static void serveAs(HttpExchange ex, byte[] stored, String type) throws IOException {
		if (stored == null) {
			notFound(ex);
			return;
		}
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, -1);
		} else
			send(ex, 200, type, stored);
	}
}
