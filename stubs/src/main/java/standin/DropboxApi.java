/*
 * Part of the stand-in server (see StandInServer): Dropbox's API as the program speaks to it,
 * under /dropbox. Sign-in and token, the account, folder listing, a file sent through an upload
 * session and committed under its path, and a shared link that serves it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

final class DropboxApi {
	private final StandInServer s;
	private final Map<String, ByteArrayOutputStream> sessions = new ConcurrentHashMap<>();
	/** Committed files: id to path. */
	private final Map<String, String> paths = new ConcurrentHashMap<>();

	DropboxApi(StandInServer s) {
		this.s = s;
		Http.route(s.getHttpServer(), "/dropbox/oauth2/authorize", ex -> s.accounts.authorize(ex, "Dropbox"));
		Http.route(s.getHttpServer(), "/dropbox/oauth2/token", s.accounts::token);
		Http.route(s.getHttpServer(), "/dropbox/2/", this::api);
		Http.route(s.getHttpServer(), "/dropbox/s/", ex -> {
			String path = ex.getRequestURI().getPath();
			Http.serve(ex, s.files.get("/dropbox/files/" + path.split("/")[3]), ".mp4");
		});
	}

	private boolean taken(String path) {
		for (String p : paths.values())
			if (p.equalsIgnoreCase(path))
				return true;
		return false;
	}

	private void api(HttpExchange ex) throws Exception {
		String account = s.accounts.bearer(ex);
		if (account == null)
			return;
		String call = ex.getRequestURI().getPath().substring("/dropbox/2/".length());
		String arg = String.valueOf(ex.getRequestHeaders().getFirst("Dropbox-API-Arg"));
		byte[] body = Http.body(ex);
		switch (call) {
		case "users/get_current_account":
			Http.json(ex, 200, "{\"account_id\":\"dbid:" + Math.abs(account.hashCode()) + "\",\"name\":{\"display_name\":"
					+ Http.quote(account) + "}}");
			break;
		case "files/list_folder":
			Http.json(ex, 200, "{\"entries\":[],\"cursor\":\"\",\"has_more\":false}");
			break;
		case "files/upload_session/start":
			String id = Accounts.newId("");
			sessions.put(id, new ByteArrayOutputStream());
			sessions.get(id).write(body);
			Http.json(ex, 200, "{\"session_id\":\"" + id + "\"}");
			break;
		case "files/upload_session/append_v2":
		case "files/upload_session/finish":
			ByteArrayOutputStream session = sessions.get(String.valueOf(Http.jsonString(arg, "session_id")));
			String offset = arg.replaceAll(".*\"offset\"\\s*:\\s*(\\d+).*", "$1");
			if (session == null || session.size() != Long.parseLong(offset)) {
				Http.json(ex, 409, "{\"error_summary\":\"incorrect_offset/\"}");
				return;
			}
			session.write(body);
			if (call.endsWith("append_v2")) {
				Http.json(ex, 200, "null");
				return;
			}
			String path = Http.jsonString(arg, "path");
			for (int n = 1; taken(path); n++)
				path = path.replaceAll("( \\(\\d+\\))?(\\.[^./]*)?$", " (" + n + ")$2");
			String file = Accounts.newId("");
			paths.put(file, path);
			s.files.put("/dropbox/files/" + file, session.toByteArray());
			Http.json(ex, 200, "{\"name\":" + Http.quote(path.substring(path.lastIndexOf('/') + 1)) + ",\"id\":\"id:" + file
					+ "\",\"path_display\":" + Http.quote(path) + ",\"size\":" + session.size() + "}");
			break;
		case "sharing/create_shared_link_with_settings":
			String shared = String.valueOf(Http.jsonString(new String(body, "UTF-8"), "path")).replace("id:", "");
			if (!paths.containsKey(shared)) {
				Http.json(ex, 409, "{\"error_summary\":\"path/not_found/\"}");
				return;
			}
			String name = paths.get(shared).substring(paths.get(shared).lastIndexOf('/') + 1);
			Http.json(ex, 200, "{\"url\":\"" + s.getBase() + "/dropbox/s/" + shared + "/" + Http.encode(name).replace("+", "%20")
					+ "\",\"name\":" + Http.quote(name) + "}");
			break;
		default:
			Http.notFound(ex);
		}
	}
}
