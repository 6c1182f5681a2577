/*
 * Part of the stand-in server (see StandInServer): Box's API as the program speaks to it, under
 * /box. Sign-in and token, the account, folder listing, a file posted as a multipart form, and a
 * shared link that serves it.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpExchange;

final class BoxApi {
	private final StandInServer s;
	private final AtomicLong ids = new AtomicLong(5000);
	/** Uploaded files: id to name. */
	private final Map<String, String> names = new ConcurrentHashMap<>();

	BoxApi(StandInServer s) {
		this.s = s;
		Http.route(s.getHttpServer(), "/box/oauth2/authorize", ex -> s.accounts.authorize(ex, "Box"));
		Http.route(s.getHttpServer(), "/box/oauth2/token", s.accounts::token);
		Http.route(s.getHttpServer(), "/box/2.0/", this::api);
		Http.route(s.getHttpServer(), "/box/s/", ex -> Http.serve(ex, s.files.get("/box/files/" + ex.getRequestURI().getPath().substring(7)), ".mp4"));
	}

	private void api(HttpExchange ex) throws Exception {
		String account = s.accounts.bearer(ex);
		if (account == null)
			return;
		String[] path = ex.getRequestURI().getPath().substring("/box/2.0/".length()).split("/");
		if (path[0].equals("users"))
			Http.json(ex, 200, "{\"type\":\"user\",\"id\":\"" + Math.abs(account.hashCode()) + "\",\"login\":" + Http.quote(account) + "}");
		else if (path[0].equals("folders"))
			Http.json(ex, 200, "{\"total_count\":0,\"entries\":[]}");
		else if (path.length == 2 && path[1].equals("content"))
			upload(ex);
		else if (path.length == 2 && names.containsKey(path[1]) && ex.getRequestMethod().equals("PUT")) {
			String access = Http.jsonString(Http.text(ex), "access");
			Http.json(ex, 200, "{\"type\":\"file\",\"id\":\"" + path[1] + "\",\"name\":" + Http.quote(names.get(path[1]))
					+ ",\"shared_link\":{\"url\":\"" + s.getBase() + "/box/s/" + path[1] + "\",\"access\":" + Http.quote(access) + "}}");
		} else
			Http.notFound(ex);
	}

	/** The file part of a multipart form; the name comes from its filename. */
	private void upload(HttpExchange ex) throws Exception {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = Http.body(ex);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
		int file = text.indexOf("filename=\"");
		if (!type.startsWith("multipart/form-data") || file < 0) {
			Http.json(ex, 400, "{\"code\":\"bad_request\"}");
			return;
		}
		String name = text.substring(file + 10, text.indexOf('"', file + 10));
		int start = text.indexOf("\r\n\r\n", file) + 4;
		String id = String.valueOf(ids.incrementAndGet());
		s.files.put("/box/files/" + id, Arrays.copyOfRange(body, start, text.indexOf(boundary, start)));
		names.put(id, new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		Http.json(ex, 201, "{\"total_count\":1,\"entries\":[{\"type\":\"file\",\"id\":\"" + id + "\",\"name\":" + Http.quote(names.get(id)) + "}]}");
	}
}
