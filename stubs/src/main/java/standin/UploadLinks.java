/*
 * Part of the stand-in server (see StandInServer): the site's upload links
 * (/uploadlink/getuploadlink), which a publish asks for while it uploads: with its type and name it
 * hands out a new link id; with an id it takes the upload's progress, its title and, once done, its
 * address (u). The short link the program builds on the link (app.shortLinkUrl, /go/<id>) then
 * sends the browser to that upload; before it is done it answers a page with the upload's progress.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;

final class UploadLinks {
	static final String SHORT = "/go/";
	private final AtomicInteger count = new AtomicInteger();
	/** The link ids handed out, each with what it was last told (t, n, p, u). */
	private final Map<String, Map<String, String>> links = new ConcurrentHashMap<>();

	UploadLinks(StandInServer s) {
		Http.route(s.getHttpServer(), "/uploadlink/getuploadlink", this::getUploadLink);
		Http.route(s.getHttpServer(), SHORT, this::shortLink);
	}

	private void getUploadLink(HttpExchange ex) throws Exception {
		Map<String, String> q = Http.query(ex);
		Map<String, String> link = q.get("id") == null ? null : links.get(q.get("id"));
		if (q.get("id") == null) {
			String id = "ul" + count.incrementAndGet();
			links.put(id, new ConcurrentHashMap<>(q));
			Http.text(ex, id);
		} else if (link == null)
			Http.notFound(ex);
		else {
			// The upload's address comes unencoded, so it is the rest of the query after "u=".
			String raw = ex.getRequestURI().getRawQuery();
			if (q.containsKey("u"))
				link.put("u", raw.substring(raw.indexOf("&u=") + 3));
			q.forEach((k, v) -> {
				if (!k.equals("u") && !k.equals("id"))
					link.put(k, v);
			});
			Http.text(ex, "ok");
		}
	}

	/** The short link: to the upload once it is done, else its progress. */
	private void shortLink(HttpExchange ex) throws Exception {
		Map<String, String> link = links.get(Http.last(ex));
		if (link == null)
			Http.notFound(ex);
		else if (link.get("u") != null)
			Http.redirect(ex, link.get("u"));
		else
			Http.htmlPage(ex, "Uploading " + Http.html(String.valueOf(link.get("n"))) + ": " + Http.html(link.getOrDefault("p", "0")) + "%");
	}
}
