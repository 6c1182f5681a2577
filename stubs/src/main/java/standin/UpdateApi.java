/*
 * Part of the stand-in server (see StandInServer): the company's update server and the site's
 * desktop-session check. The releases it holds are the folder that the setting standin.releases
 * names, laid out as the program keeps its versions: one folder v<version> per release with its
 * jars. Asked with the installed version, it answers the newest release when that is newer: its
 * version, then one address per jar, which it serves; else nothing. The desktop-session check
 * answers a session that the site's sign-in issued with that session, any other with "nosession";
 * it holds no team (pro) sessions, so its answer carries no paid or pro kind.
 */
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class UpdateApi {
	static final String CHECK = "/check_latest_versions";
	private final StandInServer s;

	UpdateApi(StandInServer s) {
		this.s = s;
		Http.route(s.getHttpServer(), CHECK, this::check);
		Http.route(s.getHttpServer(), "/releases/", ex -> {
			File jar = new File(releases(), ex.getRequestURI().getPath().substring("/releases/".length()));
			if (releases() != null && jar.isFile() && jar.getName().endsWith(".jar"))
				Http.send(ex, 200, "application/java-archive", Files.readAllBytes(jar.toPath()));
			else
				Http.notFound(ex);
		});
		Http.route(s.getHttpServer(), "/user/checkdesktop", this::checkDesktop);
	}

	/** The folder of the releases; null when the setting is not given (then it holds none). */
	private static File releases() {
		return System.getProperty("standin.releases") == null ? null : new File(System.getProperty("standin.releases"));
	}

	/** "version\njar address..." of the newest release when it is newer than currentVersion; else "". */
	private void check(HttpExchange ex) throws Exception {
		String newest = null;
		File[] held = releases() == null ? null : releases().listFiles(f -> f.isDirectory() && f.getName().matches("v\\d+(\\.\\d+)*"));
		for (File f : held == null ? new File[0] : held)
			if (newest == null || compare(f.getName().substring(1), newest) > 0)
				newest = f.getName().substring(1);
		String current = Http.query(ex).getOrDefault("currentVersion", "none");
		String[] jars = newest == null ? null : new File(releases(), "v" + newest).list((d, n) -> n.endsWith(".jar"));
		if (jars == null || jars.length == 0 || (current.matches("\\d+(\\.\\d+)*") && compare(newest, current) <= 0)) {
			Http.text(ex, "");
			return;
		}
		StringBuilder answer = new StringBuilder(newest);
		for (String jar : jars)
			answer.append('\n').append(s.getBase()).append("/releases/v").append(newest).append('/').append(jar);
		Http.text(ex, answer.toString());
	}

	/** Versions compared by their numbers, part by part. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/** The desktop session (or, where the app keeps the email there, its user session) while the site knows it. */
	private void checkDesktop(HttpExchange ex) throws Exception {
		Map<String, String> q = Http.query(ex);
		for (String session : new String[] { q.get("desksession"), q.get("ppusersession") })
			if (s.accounts.session(session) != null) {
				Http.text(ex, session.trim());
				return;
			}
		Http.text(ex, "nosession");
	}
}
