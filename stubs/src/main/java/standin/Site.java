/*
 * Part of the stand-in server (see StandInServer): the company's site as the program speaks to
 * it. Sign-in (/requestsession: the publish panel's, and the app's signed one; the app's email
 * form), session checks, a page session's publish types, screencasts created, uploaded to its bucket (to
 * the addresses it gave only), marked ready and then served at their share links, upload signing
 * for the applet, screenshot uploads, the extra publish libraries, statistics, and the page that
 * hands Dropbox's sign-in code to the program.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

final class Site {
	/** A screencast the site created: its account, title and where its video went. */
	static final class Screencast {
		final String account, id, file;
		volatile String title;
		volatile boolean ready;

		Screencast(String account, String id, String file, String title) {
			this.account = account;
			this.id = id;
			this.file = file;
			this.title = title;
		}
	}

	private final StandInServer s;
	/** By share code. */
	final Map<String, Screencast> screencasts = new ConcurrentHashMap<>();
	final List<Map<String, String>> stats = new ArrayList<>();
	/** The bucket addresses the site gave out; the bucket takes uploads to these only. */
	private final Set<String> signed = ConcurrentHashMap.newKeySet();

	Site(StandInServer s) {
		this.s = s;
		Http.route(s.getHttpServer(), "/requestsession", this::requestSession);
		Http.route(s.getHttpServer(), "/user/getsalt", ex -> Http.text(ex, "{\"user\":\"" + Accounts.siteId(String.valueOf(Http.query(ex).get("email")))
				+ "\",\"session\":\"" + Accounts.newId("salt") + "\"}"));
		Http.route(s.getHttpServer(), "/user/logindesktop", this::loginDesktop);
		// The stand-in holds no team (pro) pages.
		Http.route(s.getHttpServer(), "/propage/", ex -> Http.text(ex, "noaccount"));
		Http.route(s.getHttpServer(), "/account", ex -> Http.htmlPage(ex, "Signed in. You can go back to the program."));
		// The purchase page sells nothing and never calls the program's callback back: it stays unpaid.
		Http.route(s.getHttpServer(), "/gopro", ex -> Http.htmlPage(ex, "Nothing is sold here. You can go back to the program."));
		// A session's check: its capture limit in minutes, and no paid subscription.
		Http.route(s.getHttpServer(), "/user/checksession", ex -> Http.text(ex,
				s.accounts.session(Http.query(ex).get("s")) != null ? "60,0" : ""));
		// A page session's publish types: those it serves (site, Drive, Dropbox, Vimeo, YouTube,
		// the video file) and the backup.
		Http.route(s.getHttpServer(), "/get_publish_endpoints", ex -> Http.text(ex, "{\"default\":\"s,g,d,v,y,f,br\"}"));
		Http.route(s.getHttpServer(), "/user/checkids", this::checkIds);
		Http.route(s.getHttpServer(), "/checkproxy", ex -> Http.text(ex, "success"));
		Http.route(s.getHttpServer(), "/screencast/create", this::create);
		Http.route(s.getHttpServer(), "/screencast/update", this::update);
		Http.route(s.getHttpServer(), "/screencast/ready", this::ready);
		Http.route(s.getHttpServer(), "/screencast/signupload", this::signUpload);
		Http.route(s.getHttpServer(), "/screenshot/getuploadurl", this::screenshotUrl);
		Http.route(s.getHttpServer(), "/screenshots/", ex -> Http.serve(ex,
				s.files.get("/bucket/screenshot/" + Http.last(ex)), Http.last(ex)));
		Http.route(s.getHttpServer(), "/bucket/", this::bucket);
		for (String path : new String[] { "/u/", "/watch/", "/i/" })
			Http.route(s.getHttpServer(), path, this::share);
		Http.route(s.getHttpServer(), "/jars/", this::jar);
		Http.route(s.getHttpServer(), "/stats", ex -> {
			synchronized (stats) {
				// A GET reads the forms that arrived.
				if (ex.getRequestMethod().equals("GET")) {
					Http.text(ex, stats.toString());
					return;
				}
				stats.add(Http.parse(Http.text(ex)));
			}
			Http.text(ex, "ok");
		});
		Http.route(s.getHttpServer(), "/oauth2CallBack", this::oauthCallback);
		Http.route(s.getHttpServer(), "/signedin", ex -> Http.htmlPage(ex, "Sign-in " + Http.html(String.valueOf(Http.query(ex).get("result")))
				+ ". You can go back to the program."));
	}

	/**
	 * The site's sign-in: back to the program's callback with "session&id|name"; for the app's
	 * (v=2), with "email&session&signature", the signature the md5 of the install id the app sent,
	 * the session and the email. It holds no team (pro) pages, so a team page's sign-in
	 * (type=premier) gets the same answer, with no page session.
	 */
	private void requestSession(HttpExchange ex) throws Exception {
		String account = Accounts.signIn(ex, "the site");
		if (account == null)
			return;
		Map<String, String> q = Http.query(ex);
		String session = Accounts.issue("s-", account);
		if (!"2".equals(q.get("v"))) {
			Http.redirect(ex, q.get("callback") + "?" + session + "&" + Accounts.siteId(account) + "|" + Http.encode(account).replace("+", "%20"));
			return;
		}
		String email = Accounts.siteId(account);
		byte[] md5 = MessageDigest.getInstance("MD5").digest((q.get("install") + session + email).getBytes(StandardCharsets.UTF_8));
		Http.redirect(ex, q.get("callback") + "?" + email + "&" + session + "&" + String.format("%032x", new BigInteger(1, md5)));
	}

	/** The app's email form (the salt from /user/getsalt): any account signs in, {"session":...}. */
	private void loginDesktop(HttpExchange ex) throws Exception {
		String email = Http.query(ex).get("email");
		Http.text(ex, email == null || email.isEmpty() ? "noaccount" : "{\"session\":\"" + Accounts.issue("s-", email) + "\"}");
	}

	/** One "id|name" per session asked about, "none" for a session the site doesn't know. */
	private void checkIds(HttpExchange ex) throws Exception {
		StringBuilder reply = new StringBuilder();
		for (String session : String.valueOf(Http.query(ex).get("s")).split(",")) {
			String account = s.accounts.session(session);
			reply.append(reply.length() > 0 ? " " : "").append(account == null ? "none" : Accounts.siteId(account) + "|" + Http.encode(account));
		}
		Http.text(ex, reply.toString());
	}

	/** "UPS:share,id,upload address,caption ids...,thumbnail addresses..." for a known session. */
	private void create(HttpExchange ex) throws Exception {
		Map<String, String> form = Http.parse(Http.text(ex));
		String account = s.accounts.session(form.get("userSession"));
		if (account == null) {
			Http.text(ex, "No userid for userSession");
			return;
		}
		String share = Accounts.newId("");
		String file = "/bucket/" + share + ("2".equals(form.get("et")) ? ".jpg" : ".mp4");
		screencasts.put(share, new Screencast(account, Accounts.newId("sc"), file, form.get("title")));
		StringBuilder reply = new StringBuilder("UPS:" + share + "," + screencasts.get(share).id + "," + sign(file));
		for (int i = 0; form.containsKey("captions" + i); i++)
			reply.append(",caption").append(i);
		int thumbs = form.containsKey("numthumbs") ? Integer.parseInt(form.get("numthumbs")) : 0;
		for (int i = 0; i < thumbs; i++)
			reply.append(',').append(sign("/bucket/" + share + "-thumbs" + i + ".jpg"));
		Http.text(ex, reply.toString());
	}

	private void update(HttpExchange ex) throws Exception {
		Map<String, String> form = Http.parse(Http.text(ex));
		Screencast sc = screencasts.get(String.valueOf(form.get("sc")));
		if (sc != null)
			sc.title = form.get("title");
		Http.text(ex, sc != null ? "ok" : "no such screencast");
	}

	/** Marks an uploaded screencast ready: {"url":"/share"}; its share page serves it from then on. */
	private void ready(HttpExchange ex) throws Exception {
		Map<String, String> form = Http.parse(Http.text(ex));
		Screencast sc = screencasts.get(String.valueOf(form.get("sc")));
		if (s.accounts.session(form.get("session")) == null)
			Http.json(ex, 200, "{\"error\":\"invalid session\"}");
		else if (sc == null || !s.files.containsKey(sc.file))
			Http.json(ex, 200, "{\"error\":\"nothing uploaded\"}");
		else {
			sc.ready = true;
			Http.json(ex, 200, "{\"url\":\"/" + form.get("sc") + "\"}");
		}
	}

	/** The applet's upload: one line each, its key, the video's address, the preview's, a track's. */
	private void signUpload(HttpExchange ex) throws Exception {
		Map<String, String> form = Http.parse(Http.text(ex));
		String key = "videos/" + form.get("sid") + ".mp4", bucket = "/bucket/videos/" + form.get("sid");
		StringBuilder reply = new StringBuilder(key + "\n" + sign("/bucket/" + key) + "\n" + sign(bucket + "-preview160.jpg") + "\n");
		for (int i = 0; i < Integer.parseInt(form.getOrDefault("tracks", "0")); i++)
			reply.append(sign(bucket + "-track" + i)).append('\n');
		Http.text(ex, reply.toString());
	}

	/** The address of the bucket at path, which then takes an upload. */
	private String sign(String path) {
		signed.add(path);
		return s.getBase() + path;
	}

	/** Where a signed-in account's screenshot goes. */
	private void screenshotUrl(HttpExchange ex) throws Exception {
		Map<String, String> form = Http.parse(Http.text(ex));
		Http.text(ex, s.accounts.session(form.get("userSession")) == null ? "No userid for userSession"
				: sign("/bucket/screenshot/" + String.valueOf(form.get("fileid")).replaceAll("[^A-Za-z0-9-]", "") + ".png"));
	}

	/** The upload bucket: keeps what is PUT to an address the site gave, serves it back. */
	private void bucket(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (ex.getRequestMethod().equals("PUT") && !signed.contains(path))
			Http.send(ex, 403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes("UTF-8"));
		else if (ex.getRequestMethod().equals("PUT")) {
			s.files.put(path, Http.body(ex));
			Http.text(ex, "");
		} else
			Http.serve(ex, s.files.get(path), path);
	}

	/** The share page of a ready screencast: its video (or screenshot). */
	private void share(HttpExchange ex) throws Exception {
		Screencast sc = screencasts.get(Http.last(ex));
		Http.serve(ex, sc != null && sc.ready ? s.files.get(sc.file) : null, sc == null ? "" : sc.file);
	}

	/** The extra publish libraries (gdata-core, -media, -youtube): the served Google Data jar holds all three. */
	private void jar(HttpExchange ex) throws Exception {
		Path jar = Path.of(Class.forName("com.google.gdata.client.Service").getProtectionDomain().getCodeSource().getLocation().toURI());
		if (Http.last(ex).startsWith("gdata-") && Files.isRegularFile(jar))
			Http.send(ex, 200, "application/java-archive", Files.readAllBytes(jar));
		else
			Http.notFound(ex);
	}

	/**
	 * Where Dropbox sends the browser back: the page hands the code to the program's local
	 * server, which answers each request with an image, on whichever of its ports it listens.
	 */
	private void oauthCallback(HttpExchange ex) throws Exception {
		Map<String, String> q = Http.query(ex);
		if (q.get("code") == null) {
			Http.htmlPage(ex, "Sign-in to " + Http.html(String.valueOf(q.get("type"))) + " was not completed.");
			return;
		}
		StringBuilder page = new StringBuilder("Signed in to " + Http.html(String.valueOf(q.get("type"))) + ". You can go back to the program.");
		for (int port = 64500; port <= 64900; port += 100)
			page.append("<img width=\"1\" height=\"1\" src=\"http://127.0.0.1:").append(port).append("/unique-")
					.append(System.nanoTime()).append('/').append(Http.html(String.valueOf(q.get("type")).toLowerCase()))
					.append('?').append(Http.encode(q.get("code"))).append("\">");
		Http.htmlPage(ex, page.toString());
	}
}
