/*
 * Part of the stand-in server (see StandInServer): the site's feedback log upload (/feedbackLog),
 * where the program posts its log. It keeps each log under a name of its own, answers that name
 * and serves the log back at /feedbackLog/<name>.
 */
package standin;

import java.util.concurrent.atomic.AtomicInteger;

final class FeedbackLogs {
	private final AtomicInteger count = new AtomicInteger();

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
	}
}
