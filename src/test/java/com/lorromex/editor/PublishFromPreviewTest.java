package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FFmpegEncoder;
import com.lorromex.common.AppConstants;
import com.lorromex.common.StateStore;
import com.lorromex.common.TestSession;
import com.lorromex.edit.publish.SomAccountManager;
import com.lorromex.oauth.BoxOAuthManager;
import com.lorromex.oauth.DropboxOAuthManager;
import com.lorromex.oauth.GoogleDataOAuthManager;
import com.lorromex.oauth.OAuth2Tokens;
import com.lorromex.oauth.VimeoAccountManager;
import com.lorromex.userdata.LocationObject;
import com.sun.net.httpserver.HttpServer;

/**
 * Publish from the preview's form to the site, Vimeo, Dropbox and Box: each is picked, given a
 * title and started; the recording is encoded and sent to a server on 127.0.0.1 that stands in
 * for the service. The accounts are stored as a sign-in stores them. The encoder program the code
 * fetches from app.encoderUrl is a stand-in too: it writes the frame stream it is fed to the file.
 */
class PublishFromPreviewTest {

	@RegisterExtension
	final TestSession session = new TestSession();
	private HttpServer server;
	private String base;
	/** "METHOD path" to the request's headers and body. */
	private final Map<String, String> headers = new ConcurrentHashMap<>();
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String key = ex.getRequestMethod() + " " + path;
			bodies.put(key, ex.getRequestBody().readAllBytes());
			headers.put(key, ex.getRequestHeaders().entrySet().toString());
			byte[] reply = reply(path);
			if (path.startsWith("/upload/youtube/"))
				ex.getResponseHeaders().add("Location", base + "/ytsession/1");
			if (path.equals("/token") || path.startsWith("/ytsession/"))
				ex.getResponseHeaders().add("Content-Type", "application/json");
			ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		session.set("app.encoderUrl", base + "/encoder/som-ffmpeg-OS-v1.0.zip");
		session.set("app.vimeoApiUrl", base);
		session.set("app.dropboxApiUrl", base);
		session.set("app.dropboxContentUrl", base);
		session.set("app.boxApiUrl", base);
		session.set("app.youtubeApiUrl", base + "/");
		session.set("app.googleTokenUrl", base + "/token");
		session.set("som.exe.path", new File(session.home(), "app/recorder").getPath());
		session.setSite(base);
		new File(session.home(), "tmp").mkdirs();
	}

	private byte[] reply(String path) {
		String r = "";
		if (path.startsWith("/encoder/"))
			return encoderZip();
		else if (path.startsWith("/jars/"))
			return emptyJar();
		else if (path.equals("/token"))
			r = "{\"access_token\":\"gtoken2\",\"expires_in\":3600,\"token_type\":\"Bearer\"}";
		else if (path.startsWith("/ytsession/"))
			r = "{\"id\":\"yt1\",\"status\":{\"uploadStatus\":\"uploaded\"}}";
		else if (path.equals("/user/checksession"))
			r = "15,0";
		else if (path.equals("/user/checkids"))
			r = "site-1|Tester";
		else if (path.equals("/screencast/create"))
			r = "UPS:share1,sc1," + base + "/bucket/video.mp4," + base + "/bucket/thumb0.jpg";
		else if (path.equals("/screencast/ready"))
			r = "{\"url\":\"/share1\"}";
		else if (path.equals("/me/videos"))
			r = "{\"uri\":\"/videos/77\",\"upload_link\":\"" + base + "/tus/77\"}";
		else if (path.equals("/2/files/upload_session/start"))
			r = "{\"session_id\":\"s1\"}";
		else if (path.equals("/2/files/upload_session/finish"))
			r = "{\"id\":\"id:f1\"}";
		else if (path.startsWith("/2/sharing/"))
			r = "{\"url\":\"" + base + "/s/f1\"}";
		else if (path.equals("/2.0/files/content"))
			r = "{\"type\":\"file\",\"id\":\"b77\"}";
		else if (path.equals("/2.0/files/b77"))
			r = "{\"shared_link\":{\"url\":\"" + base + "/b/b77\"}}";
		return r.getBytes(StandardCharsets.UTF_8);
	}

	/** The stand-in encoder program: its last argument is the output file. */
	private static byte[] encoderZip() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("encoder"));
				zip.write("#!/bin/sh\nfor a; do out=$a; done\ncat > \"$out\"\n".getBytes(StandardCharsets.UTF_8));
			}
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The site's extra libraries for the Google services, as stand-ins: empty jars. */
	private static byte[] emptyJar() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new JarOutputStream(out, new Manifest()).close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void toTheSite() throws Exception {
		store("soam", "site-1", "session-1", SomAccountManager.class);
		publish("Our site");
		assertTrue(text("GET /user/checksession") != null);
		String create = text("POST /screencast/create");
		assertTrue(create.contains("userSession=session-1") && create.contains("title=My+video"), create);
		assertEncodedVideo(bodies.get("PUT /bucket/video.mp4"));
		assertTrue(text("POST /screencast/ready").contains("sc=share1&session=session-1"));
	}

	@Test
	void toVimeo() throws Exception {
		store("voam", "Vimeo Tester", new OAuth2Tokens("vtoken", Long.MAX_VALUE, null, Long.MAX_VALUE), VimeoAccountManager.class);
		publish("Vimeo");
		assertTrue(headers.get("POST /me/videos").contains("bearer vtoken"));
		String created = text("POST /me/videos");
		assertTrue(created.contains("\"name\":\"My video\"") && created.contains("\"view\":\"anybody\""), created);
		assertEncodedVideo(bodies.get("POST /tus/77"));
	}

	@Test
	void toDropbox() throws Exception {
		store("dboam", "dropbox@tester", new org.scribe.model.Token("dtoken", ""), DropboxOAuthManager.class);
		publish("Dropbox");
		assertTrue(headers.get("POST /2/files/upload_session/start").contains("Bearer dtoken"));
		assertEncodedVideo(bodies.get("POST /2/files/upload_session/start"));
		assertTrue(headers.get("POST /2/files/upload_session/finish").contains("\"path\": \"/My video.mp4\""));
		assertTrue(text("POST /2/sharing/create_shared_link_with_settings").contains("id:f1"));
	}

	@Test
	void toBox() throws Exception {
		store("boam", "box@tester", new OAuth2Tokens("btoken", Long.MAX_VALUE, "refresh", Long.MAX_VALUE), BoxOAuthManager.class);
		publish("Box");
		assertTrue(headers.get("POST /2.0/files/content").contains("Bearer btoken"));
		String upload = new String(bodies.get("POST /2.0/files/content"), StandardCharsets.ISO_8859_1);
		assertTrue(upload.contains("My video.mp4") && upload.contains("YUV4MPEG2"), upload.substring(0, 300));
		assertTrue(text("PUT /2.0/files/b77").contains("\"access\": \"open\""));
	}

	@Test
	void toYouTube() throws Exception {
		// The YouTube client library needs a newer Guava than the one gdata brings (see the pom).
		assumeTrue(getClass().getClassLoader().getResource("com/google/common/base/StandardSystemProperty.class") != null,
				"Guava without StandardSystemProperty on the class path");
		store("gdoam-youtube", "yt@tester", new OAuth2Tokens("gtoken", Long.MAX_VALUE, "grefresh", Long.MAX_VALUE), GoogleDataOAuthManager.class);
		publish("YouTube");
		assertNotNull(bodies.get("GET /jars/gdata-core.jar"));
		String key = bodies.keySet().stream().filter(k -> k.startsWith("POST /upload/youtube/v3/videos")).findFirst().orElse(null);
		assertNotNull(key, "no upload started: " + bodies.keySet());
		String metadata = new String(new GZIPInputStream(new ByteArrayInputStream(bodies.get(key))).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(metadata.contains("\"title\":\"My video"), metadata);
		assertEncodedVideo(bodies.get("PUT /ytsession/1"));
	}

	private String text(String key) {
		byte[] b = bodies.get(key);
		assertNotNull(b, "no request " + key + " in " + bodies.keySet());
		return java.net.URLDecoder.decode(new String(b, StandardCharsets.UTF_8).replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	/** What the stand-in encoder wrote: the recording's frames as the encoder feeds them. */
	private static void assertEncodedVideo(byte[] video) {
		assertNotNull(video, "the video was not sent");
		assertTrue(new String(video, 0, Math.min(9, video.length), StandardCharsets.ISO_8859_1).equals("YUV4MPEG2"));
		assertTrue(video.length > 64 * 40 * 5, "length " + video.length);
	}

	/**
	 * The account as a sign-in stores it: in its state store, which the service's account manager
	 * reads when it is made (the one an earlier test made is dropped).
	 */
	private static void store(String storeName, String id, Object token, Class<?> manager) throws Exception {
		HashMap<String, Object> accounts = new HashMap<>();
		accounts.put(id, token);
		StateStore store = StateStore.forName(storeName);
		store.put(storeName.equals("dboam") ? "access-v2" : "access", accounts);
		store.save(true);
		forget(manager);
	}

	/** Drops the account manager an earlier test made, so that the next one reads its store again. */
	private static void forget(Class<?> manager) throws Exception {
		if (manager == GoogleDataOAuthManager.class) {
			java.lang.reflect.Field instances = manager.getDeclaredField("instances");
			instances.setAccessible(true);
			((Map<?, ?>) instances.get(null)).clear();
			return;
		}
		java.lang.reflect.Field instance = manager.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Opens the recording in the preview, picks the service, types the title and starts. */
	private void publish(String service) throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openInPreview(rec);

		clickLater(waitFor(button(service, "edit2preview.pro.form.publishchooser.entry")));
		// The options are built again once the publisher has loaded; then the loading note goes.
		assertNotNull(waitFor(button(null, "edit2preview.pro.form.startpublish")), "no button edit2preview.pro.form.startpublish");
		waitUntil(() -> find(button(null, "edit2preview.pro.form.loading")) == null, 10000);
		Thread.sleep(500);
		clickLater(waitFor(button("Title:", null)));
		// The title field opens in a window of its own.
		JTextComponent field = (JTextComponent) waitFor(is(JTextComponent.class, null)
				.and(c -> ((JTextComponent) c).isEditable() && !(SwingUtilities.getWindowAncestor(c) instanceof JFrame)));
		assertNotNull(field, "the title field did not open");
		EventQueue.invokeAndWait(() -> field.setText("My video"));
		clickLater(waitFor(button("Title:", null)));
		assertNotNull(waitFor(button("Title: My video", null)), "no button Title: My video");
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		waitUntil(() -> Editor.currentTask != null && Editor.currentTask.status.ordinal() > Editor.TaskStatus.Status.inprogress.ordinal(), 30000);
		assertNotNull(Editor.currentTask, "Save started no task");
		assertEquals(Editor.TaskStatus.Status.completed, Editor.currentTask.status, String.valueOf(Editor.currentTask.task.getErrorText()));
	}

	@AfterEach
	void close() throws Exception {
		// The stand-in encoder goes, so that later tests find none.
		FFmpegEncoder.resolveExe(AppConstants.getEncoderName()).delete();
		for (String name : new String[] { "soam", "voam", "dboam", "boam", "gdoam-youtube" }) {
			StateStore store = StateStore.forName(name);
			store.put("access", new HashMap<>());
			store.put("access-v2", new HashMap<>());
			store.save(true);
		}
		for (Class<?> manager : new Class<?>[] { SomAccountManager.class, VimeoAccountManager.class, DropboxOAuthManager.class,
				BoxOAuthManager.class, GoogleDataOAuthManager.class })
			forget(manager);
		server.stop(0);
	}
}
