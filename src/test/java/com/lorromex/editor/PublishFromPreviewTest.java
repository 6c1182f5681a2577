package com.lorromex.editor;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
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
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.CaptureDetails;
import com.lorromex.FFmpegEncoder;
import com.lorromex.FrameWriter;
import com.lorromex.TimedImage;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.PartnerId;
import com.lorromex.common.StateStore;
import com.lorromex.common.TestDirs;
import com.lorromex.display.EditButton;
import com.lorromex.edit.publish.SomAccountManager;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.oauth.BoxOAuthManager;
import com.lorromex.oauth.DropboxOAuthManager;
import com.lorromex.oauth.GoogleDataOAuthManager;
import com.lorromex.oauth.OAuth2Tokens;
import com.lorromex.oauth.VimeoAccountManager;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;
import com.sun.net.httpserver.HttpServer;

/**
 * Publish from the preview's form to the site, Vimeo, Dropbox and Box: each is picked, given a
 * title and started; the recording is encoded and sent to a server on 127.0.0.1 that stands in
 * for the service. The accounts are stored as a sign-in stores them. The encoder program the code
 * fetches from app.encoderUrl is a stand-in too: it writes the frame stream it is fed to the file.
 */
class PublishFromPreviewTest {

	private static final String[] SETTINGS = { "app.encoderUrl", "app.vimeoApiUrl", "app.dropboxApiUrl",
			"app.dropboxContentUrl", "app.boxApiUrl", "app.youtubeApiUrl", "app.googleTokenUrl", "som.exe.path" };

	@TempDir
	File home;
	private HttpServer server;
	private String base, savedHome, savedTmp, savedSite;
	private final Map<String, String> saved = new HashMap<>();
	private Object savedTempPath;
	/** "METHOD path" to the request's headers and body. */
	private final Map<String, String> headers = new ConcurrentHashMap<>();
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	private JFrame frame;
	private LocationObject rec;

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
		for (String s : SETTINGS)
			saved.put(s, System.getProperty(s));
		System.setProperty("app.encoderUrl", base + "/encoder/som-ffmpeg-OS-v1.0.zip");
		System.setProperty("app.vimeoApiUrl", base);
		System.setProperty("app.dropboxApiUrl", base);
		System.setProperty("app.dropboxContentUrl", base);
		System.setProperty("app.boxApiUrl", base);
		System.setProperty("app.youtubeApiUrl", base + "/");
		System.setProperty("app.googleTokenUrl", base + "/token");
		System.setProperty("som.exe.path", new File(home, "app/recorder").getPath());
		savedSite = AppConstants.siteUrl;
		AppConstants.siteUrl = base;
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		new File(home, "tmp").mkdirs();
		TestDirs.appTmpDir();
		savedTempPath = tempPathField().get(null);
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

	private static java.lang.reflect.Field tempPathField() throws Exception {
		java.lang.reflect.Field path = com.lorromex.common.TempPaths.class.getDeclaredField("path");
		path.setAccessible(true);
		return path;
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
		PartnerId.setPartnerId("som");
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		Editor.setDisplayProperties(properties);
		rec = Editor.newRecording();
		FrameWriter writer = new FrameWriter(rec.getTmpDir(), rec.getId(), new Dimension(64, 40), true, 5);
		for (int i = 0; i < 10; i++) {
			BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(i < 5 ? Color.RED : Color.BLUE);
			g.fillRect(0, 0, 64, 40);
			g.dispose();
			writer.writeFrame(new TimedImage(img, i * 200L));
		}
		writer.finish();
		new CaptureDetails(rec.getTmpDir(), rec.getId(), "", "", "", 2000L, "64x40", null, 5, 0, "").save();

		Editor.cachedRecordingsBody = null;
		Editor.currentTask = null;
		savedTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", home.getPath());
		EditorMain.main(new String[] { "som", "tmps=" + TestDirs.appTmpDir().getPath() + "," + new File(home, "tmp").getPath(), "showManager=true" });

		EditButton entry = null;
		for (int i = 0; i < 200 && entry == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isVisible()) {
					frame = (JFrame) w;
					entry = findEntry(frame.getContentPane());
				}
		}
		assertNotNull(entry, "the library shows no entry for the recording");
		EventQueue.invokeAndWait(entry::click);
		for (int i = 0; i < 200 && !(Editor.getBody() instanceof Edit2PreviewBody); i++)
			Thread.sleep(100);
		assertTrue(Editor.getBody() instanceof Edit2PreviewBody, "the recording did not open: " + Editor.getBody());

		click(waitFor(service, "edit2preview.pro.form.publishchooser.entry"));
		// The options are built again once the publisher has loaded; then the loading note goes.
		waitFor(null, "edit2preview.pro.form.startpublish");
		for (int i = 0; i < 100 && findShowing(null, "edit2preview.pro.form.loading") != null; i++)
			Thread.sleep(100);
		Thread.sleep(500);
		click(waitFor("Title:", null));
		JTextComponent title = null;
		for (int i = 0; i < 50 && title == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (title == null && w.isShowing() && !(w instanceof JFrame))
					title = findField(w);
		}
		assertNotNull(title, "the title field did not open");
		JTextComponent field = title;
		EventQueue.invokeAndWait(() -> field.setText("My video"));
		click(waitFor("Title:", null));
		waitFor("Title: My video", null);
		click(waitFor(null, "edit2preview.pro.form.startpublish"));
		for (int i = 0; i < 300 && (Editor.currentTask == null || Editor.currentTask.status.ordinal() <= Editor.TaskStatus.Status.inprogress.ordinal()); i++)
			Thread.sleep(100);
		assertNotNull(Editor.currentTask, "Save started no task");
		assertEquals(Editor.TaskStatus.Status.completed, Editor.currentTask.status, String.valueOf(Editor.currentTask.task.getErrorText()));
	}

	private static JTextComponent findField(Component c) {
		if (c instanceof JTextComponent && c.isShowing() && ((JTextComponent) c).isEditable())
			return (JTextComponent) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				JTextComponent found = findField(child);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The showing button whose text holds text (and of that name, when given). */
	private static EditButton waitFor(String text, String name) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			EditButton found = findShowing(text, name);
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		fail("no button " + (text != null ? text : name));
		return null;
	}

	private static EditButton findShowing(String text, String name) {
		for (Window w : Window.getWindows()) {
			Component c = findButton(w, text, name);
			if (c != null)
				return (EditButton) c;
		}
		return null;
	}

	private static Component findButton(Component c, String text, String name) {
		if (c.isShowing() && c instanceof EditButton && (text == null || ((EditButton) c).getPaneText().contains(text))
				&& (name == null || name.equals(c.getName())))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = findButton(child, text, name);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void click(EditButton button) throws InterruptedException {
		EventQueue.invokeLater(button::click);
		Thread.sleep(300);
	}

	private EditButton findEntry(Component c) {
		if (c instanceof EditButton && c.isShowing() && c.getWidth() > 0) {
			LocationObject lo = ObjectButtonMapper.getLocationObject((EditButton) c);
			if (lo != null && lo.getId().equals(rec.getId()))
				return (EditButton) c;
		}
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				EditButton found = findEntry(child);
				if (found != null)
					return found;
			}
		return null;
	}

	@AfterEach
	void close() throws Exception {
		for (Window w : Window.getWindows())
			EventQueue.invokeAndWait(w::dispose);
		if (rec != null)
			rec.delete();
		Editor.cachedRecordingsBody = null;
		Editor.currentTask = null;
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
		// The start set the temp folder to one under this test's home, which goes now.
		tempPathField().set(null, savedTempPath);
		AppConstants.siteUrl = savedSite;
		if (savedTmp != null)
			System.setProperty("java.io.tmpdir", savedTmp);
		System.setProperty("user.home", savedHome);
		for (Map.Entry<String, String> e : saved.entrySet())
			if (e.getValue() != null)
				System.setProperty(e.getKey(), e.getValue());
			else
				System.clearProperty(e.getKey());
	}
}
