/*
 * Stand-in, not the real thing: one small HTTP server on this machine that plays the company's
 * site, its file server and the video and file services the program talks to, so that sign-in,
 * publishing and the encoder download can be tried without them. It keeps what it is sent and
 * answers with ids and links it made.
 *
 * Start: mvn -q compile exec:exec -Dstart.main=standin.StandInServer [-Dstart.args=<port>]
 * It prints the settings (-Dname=value) that point the program at it.
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

public final class StandInServer {
	private final HttpServer server;
	private final String base;
	final Accounts accounts = new Accounts();
	/** What was uploaded, by the path the stand-in keeps it under. */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private StandInServer(HttpServer server) {
		this.server = server;
		this.base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Starts the server on the given port of this machine (0: any free port). */
	public static StandInServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StandInServer s = new StandInServer(http);
		// Each part of the stand-in registers its addresses here.
		EncoderDownload.register(http);
		new Site(s);
		new VimeoApi(s);
		new DropboxApi(s);
		new BoxApi(s);
		new GoogleApi(s);
		new UpdateApi(s);
		new SpeechApi(s);
		new FeedbackLogs(s);
		new UploadLinks(s);
		new CloudStore(s);
		new StockLibrary(s);
		new StockMusic(s);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return s;
	}

	public String getBase() {
		return base;
	}

	public HttpServer getHttpServer() {
		return server;
	}

	/** The settings that point the program at this server. */
	public Map<String, String> settings() {
		Map<String, String> s = new LinkedHashMap<>();
		s.put("app.siteUrl", base);
		s.put("app.encoderUrl", base + EncoderDownload.PATH + EncoderDownload.ZIP_NAME);
		s.put("app.webmEncoderUrl", base + EncoderDownload.PATH + EncoderDownload.WEBM_ZIP_NAME);
		s.put("app.vimeoApiUrl", base + "/vimeo");
		s.put("app.vimeoWatchUrl", base + "/vimeo/watch/");
		s.put("app.dropboxAuthUrl", base + "/dropbox/oauth2/authorize");
		s.put("app.dropboxApiUrl", base + "/dropbox");
		s.put("app.dropboxContentUrl", base + "/dropbox");
		s.put("app.boxApiUrl", base + "/box");
		s.put("app.googleAuthUrl", base + "/google/o/oauth2/v2/auth");
		s.put("app.googleTokenUrl", base + "/google/token");
		s.put("app.googleApiUrl", base + "/google/");
		s.put("app.youtubeApiUrl", base + "/google/");
		s.put("app.youtubeWatchUrl", base + "/google/watch/");
		s.put("app.shortLinkUrl", base + UploadLinks.SHORT);
		s.put("app.versionCheckUrl", base + UpdateApi.CHECK);
		s.put("app.speechApiUrl", base + "/speech");
		return s;
	}

	/** Sets {@link #settings()} as system properties of this JVM. */
	public void apply() {
		settings().forEach(System::setProperty);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		StringBuilder jvm = new StringBuilder();
		s.settings().forEach((k, v) -> jvm.append(" -D").append(k).append('=').append(v));
		System.out.println("Stand-in server at " + s.getBase());
		System.out.println("Start the program with -Dstart.jvm=\"" + jvm.toString().trim() + "\"");
	}
}
