/*
 * Part of the stand-in server (see StandInServer): the site's feedback log upload (/feedbackLog),
 * where the program posts its log. It keeps each log under a name of its own, answers that name
 * and serves the log back at /feedbackLog/<name>. The error reports the program posts
 * (/feedback.php: email and comment) it keeps, and a GET of /feedback.php lists them.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class FeedbackLogs {
	private final AtomicInteger count = new AtomicInteger();
	final List<Map<String, String>> reports = new ArrayList<>();

	FeedbackLogs(StandInServer s) {
		Http.route(s.getHttpServer(), "/feedbackLog", ex -> {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("GET")) {
				byte[] log = s.files.get(path);
				if (log == null)
					Http.notFound(ex);
				else
					Http.send(ex, 200, "text/plain; charset=utf-8", log);
				return;
			}
			String name = "log-" + count.incrementAndGet() + ".txt";
			s.files.put("/feedbackLog/" + name, Http.body(ex));
			Http.text(ex, name);
		});
		Http.route(s.getHttpServer(), "/feedback.php", ex -> {
			synchronized (reports) {
				if (ex.getRequestMethod().equals("GET")) {
					Http.text(ex, reports.toString());
					return;
				}
				reports.add(Http.parse(Http.text(ex)));
			}
			Http.text(ex, "ok");
		});
	}
}
