/*
 * Part of the stand-in server (see StandInServer): Vimeo's API as the program speaks to it, under
 * /vimeo. Sign-in and token, the account's name, a video created with its name and privacy, its
 * bytes sent as a tus upload, and the video served at its watch link.
 */
package standin;

import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;

final class VimeoApi {
	private final StandInServer s;
	private final AtomicInteger ids = new AtomicInteger(1000);

	VimeoApi(StandInServer s) {
		this.s = s;
		Http.route(s.getHttpServer(), "/vimeo/oauth/authorize", ex -> s.accounts.authorize(ex, "Vimeo"));
		Http.route(s.getHttpServer(), "/vimeo/oauth/access_token", s.accounts::token);
		Http.route(s.getHttpServer(), "/vimeo/me", this::me);
		Http.route(s.getHttpServer(), "/vimeo/tus/", this::tus);
		Http.route(s.getHttpServer(), "/vimeo/watch/", ex -> Http.serve(ex, s.files.get(file(ex)), ".mp4"));
	}

	private static String file(HttpExchange ex) {
		return "/vimeo/videos/" + Http.last(ex);
	}

	/** GET /me: the account; POST /me/videos: a new video and the address its bytes go to. */
	private void me(HttpExchange ex) throws Exception {
		String account = s.accounts.bearer(ex);
		if (account == null)
			return;
		if (!ex.getRequestURI().getPath().equals("/vimeo/me/videos")) {
			Http.json(ex, 200, "{\"uri\":\"/users/" + Math.abs(account.hashCode()) + "\",\"name\":" + Http.quote(account) + "}");
			return;
		}
		String request = Http.text(ex);
		int id = ids.incrementAndGet();
		s.files.put("/vimeo/videos/" + id, new byte[0]);
		Http.json(ex, 200, "{\"uri\":\"/videos/" + id + "\",\"name\":" + Http.quote(Http.jsonString(request, "name"))
				+ ",\"link\":\"" + s.getBase() + "/vimeo/watch/" + id + "\",\"privacy\":{\"view\":"
				+ Http.quote(Http.jsonString(request, "view")) + "},\"upload\":{\"approach\":\"tus\",\"upload_link\":\""
				+ s.getBase() + "/vimeo/tus/" + id + "\"}}");
	}

	/** A tus PATCH (posted with the method in a header): the bytes go on at their offset. */
	private void tus(HttpExchange ex) throws Exception {
		String file = file(ex);
		byte[] had = s.files.get(file);
		byte[] part = Http.body(ex);
		long offset = Long.parseLong(String.valueOf(ex.getRequestHeaders().getFirst("Upload-Offset")));
		if (had == null || offset != had.length) {
			Http.json(ex, had == null ? 404 : 409, "{\"error\":\"wrong offset\"}");
			return;
		}
		byte[] all = java.util.Arrays.copyOf(had, had.length + part.length);
		System.arraycopy(part, 0, all, had.length, part.length);
		s.files.put(file, all);
		ex.getResponseHeaders().set("Tus-Resumable", "1.0.0");
		ex.getResponseHeaders().set("Upload-Offset", String.valueOf(all.length));
		ex.sendResponseHeaders(204, -1);
	}
}
