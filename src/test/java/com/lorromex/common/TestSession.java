package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import com.lorromex.AudioSource2;
import com.lorromex.AudioUtils;
import com.lorromex.AudioWriter;
import com.lorromex.CaptureDetails;
import com.lorromex.FrameReader;
import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameWriter;
import com.lorromex.LazyImage;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.TimedValueSource;
import com.lorromex.app.Main;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.tasks.CaptureTask;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.ControlFrameV2;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.display.ScreencastDisplay;
import com.lorromex.edit.EditController;
import com.lorromex.edit.EditControls;
import com.lorromex.edit.OverlayStyleHistory;
import com.lorromex.editor.CaptureSession;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.body.Edit2Body;
import com.lorromex.editor.body.Edit2CaptionsBody;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;

import standin.StandInServer;

/**
 * What a test changes in this JVM, put back when it ends: system properties, the site's address
 * and the user's home; and the editor, recorder or app started on that home as a user starts it,
 * with the recordings written as the recorder writes them, and a browser that opens the pages
 * the program sends it to. A test registers one as an extension:
 * {@code @RegisterExtension final TestSession session = new TestSession();}
 */
public class TestSession implements BeforeEachCallback, AfterEachCallback {
	private File home;
	private final Map<String, String> saved = new LinkedHashMap<>();
	private final List<LocationObject> recordings = new ArrayList<>();
	private String savedSite;
	private boolean siteSet, editor, started;
	private StandInServer standIn;
	private Object savedTempPath;
	/** The addresses the program opened in the browser, as it logs them ("openUrl: ... url: <address>"). */
	private final BlockingQueue<String> opened = new LinkedBlockingQueue<>();
	/** The events the event thread failed on, as the program logs them ("Failed to dispatch event:<event>"). */
	private final List<String> failedEvents = new CopyOnWriteArrayList<>();
	private final Handler browser = new Handler() {
		public void publish(LogRecord r) {
			String m = String.valueOf(r.getMessage());
			if (m.startsWith("openUrl: "))
				opened.add(m.substring(m.indexOf(" url: ") + 6));
			if (m.startsWith("Failed to dispatch event:"))
				failedEvents.add(m + ": " + r.getThrown());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	/** Before each test: a home of the test's own as user.home; the app folder is the one the tests share. */
	@Override
	public void beforeEach(ExtensionContext context) throws IOException {
		TestDirs.appTmpDir();
		home = Files.createTempDirectory("lorromex-home").toFile();
		set("user.home", home.getPath());
		Logger.getLogger("com.lorromex").addHandler(browser);
	}

	/** After each test: every window disposed, the session's recordings deleted, what the test changed put back, and the home gone. */
	@Override
	public void afterEach(ExtensionContext context) throws Exception {
		Logger.getLogger("com.lorromex").removeHandler(browser);
		TestUi.disposeAll();
		if (standIn != null)
			standIn.stop();
		if (editor) {
			for (LocationObject rec : recordings)
				if (rec != null)
					rec.delete();
			setEditorField("cachedRecordingsBody", null);
			setEditorField("currentTask", null);
			// The styles saved go too: a new outline starts from the last one.
			OverlayStyleHistory.getInstance().getItems().clear();
			OverlayStyleHistory.getInstance().save();
			Editor.setCurrentLocation(null);
			if (started)
				tempPath().set(null, savedTempPath);
		}
		if (siteSet)
			AppConstants.siteUrl = savedSite;
		for (Map.Entry<String, String> e : saved.entrySet())
			if (e.getValue() == null)
				System.clearProperty(e.getKey());
			else
				System.setProperty(e.getKey(), e.getValue());
		TestDirs.delete(home);
	}

	/** The test's home folder. */
	public File home() {
		return home;
	}

	/** Sets a system property (null clears it); put back when the test ends. */
	public void set(String name, String value) {
		if (!saved.containsKey(name))
			saved.put(name, System.getProperty(name));
		if (value == null)
			System.clearProperty(name);
		else
			System.setProperty(name, value);
	}

	/** Points the program at the company's site at url (AppConstants.siteUrl) until the test ends. */
	public void setSite(String url) {
		if (!siteSet)
			savedSite = AppConstants.siteUrl;
		siteSet = true;
		AppConstants.siteUrl = url;
	}

	/** The session the site at base (the stand-in server) gives account me at its sign-in, as its page hands it to the program. */
	public static String signIn(String base) throws IOException {
		HttpURLConnection page = (HttpURLConnection) new URL(base + "/requestsession?wph=true&callback=http://127.0.0.1/callback&account=me").openConnection();
		page.setInstanceFollowRedirects(false);
		return page.getHeaderField("Location").replaceAll(".*\\?([^&]*)&.*", "$1");
	}

	/**
	 * The stand-in server of stubs/, started on a free port of this machine with the program
	 * pointed at it (its settings and the site's address) until the test ends.
	 */
	public StandInServer standIn() throws IOException {
		if (standIn == null) {
			standIn = StandInServer.start(0);
			standIn.settings().forEach(this::set);
			setSite(standIn.getBase());
		}
		return standIn;
	}

	/** An image of that size filled with colour. */
	public static BufferedImage image(int width, int height, Color colour) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return img;
	}

	/** The button of the file chooser's recent list (Insert video's, Add overlay's Image) for the entry named name. */
	public static Predicate<Component> recent(String name) {
		return TestUi.is(EditButton.class, "edit2.choosesource.recent.select").and(c -> name.equals(((JComponent) c).getClientProperty("AccessibleName")));
	}

	/** A picture the user made, written as the PNG file: 64x48 of green, a blue square of 24 in its middle. */
	public static File picture(File file) throws IOException {
		BufferedImage img = image(64, 48, Color.GREEN);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(20, 12, 24, 24);
		g.dispose();
		ImageIO.write(img, "png", file);
		return file;
	}

	/** The events the event thread failed on since the test began, with what they threw. */
	public List<String> failedEvents() {
		return new ArrayList<>(failedEvents);
	}

	/** The next address the program opened in the browser since the test began, waited for up to 20 s. */
	public String opened() throws InterruptedException {
		String url = opened.poll(20, TimeUnit.SECONDS);
		assertNotNull(url, "the program opened no page in the browser");
		return url;
	}

	/**
	 * The browser: opens the sign-in page at url (the stand-in's) with account typed into its
	 * form, following its redirects, and loads the images of the page it ends on.
	 */
	public static void browse(String url, String account) throws IOException {
		String page = get(url + "&account=" + URLEncoder.encode(account, StandardCharsets.UTF_8));
		Matcher images = Pattern.compile("<img [^>]*src=\"([^\"]+)\"").matcher(page);
		while (images.find())
			try {
				get(images.group(1).replace("&amp;", "&"));
			} catch (IOException e) {
				// a port the program does not listen on
			}
	}

	/** What the server at url answers to a GET, as text. */
	public static String get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The app started as the launcher starts it, behind its partner check (the partner som handed
	 * over), with command, on a thread of its own; in its sign-in box, the start panel's button
	 * (browser, continue ...) clicked.
	 */
	public static void startApp(String command, String signInButton) throws Exception {
		PartnerId.setPartnerId("som");
		new Thread(() -> Main.main(new String[] { command }), "app").start();
		Component button = TestUi.waitFor(TestUi.is(EditButton.class, "app.loginbox.start." + signInButton));
		assertNotNull(button, "the app shows no sign-in box");
		TestUi.click(button);
	}

	/** Two seconds of a tone as the recorder writes rec's mic audio beside its frames, and the audio format in its details. */
	public static void micAudio(LocationObject rec) throws Exception {
		micAudio(rec, 0, 2000);
	}

	/** As micAudio(rec), the tone only from and to each pair of ms in sound (e.g. 0, 2000), silence between (and to 2 s or the last end). */
	public static void micAudio(LocationObject rec, long... sound) throws Exception {
		AudioFormat format = AppConstants.audioFormat;
		AudioWriter mic = new AudioWriter(rec.getTmpDir(), rec.getId(), format);
		int perMs = (int) AudioUtils.getBytesPerMillisecond(format);
		byte[] tone = new byte[perMs * (int) Math.max(2000, sound[sound.length - 1])];
		for (int s = 0; s + 1 < sound.length; s += 2)
			for (int i = (int) sound[s] * perMs; i + 1 < Math.min(tone.length, sound[s + 1] * perMs); i += 2)
				tone[i + 1] = (byte) (20 * Math.sin(i / 40.0));
		mic.onBuffer(tone, tone.length);
		mic.onEnd();
		File audio = rec.getTmpDir().getAudioFile(rec.getId());
		TestUi.waitUntil(() -> audio.length() >= tone.length, 5000);
		new CaptureDetails(rec.getTmpDir(), rec.getId(), "", "", "", tone.length / perMs, "64x40", format, 5, 0, "").save();
	}

	/** A second of each picture as the recorder writes them under id: five frames at 5 fps each (two pictures: ten frames, two seconds). */
	public static void writeRecording(TmpDir dir, String id, BufferedImage... seconds) {
		FrameWriter writer = new FrameWriter(dir, id, new Dimension(seconds[0].getWidth(), seconds[0].getHeight()), true, 5);
		for (int i = 0; i < 5 * seconds.length; i++)
			writer.writeFrame(new TimedImage(seconds[i / 5], i * 200L));
		writer.finish();
		new CaptureDetails(dir, id, "", "", "", 1000L * seconds.length, seconds[0].getWidth() + "x" + seconds[0].getHeight(), null, 5, 0, "").save();
	}

	/** A new recording of the som editor in the app folder, written by writeRecording, deleted when the test ends. */
	public LocationObject newRecording(BufferedImage... seconds) {
		editor = true;
		PartnerId.setPartnerId("som");
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		Editor.setDisplayProperties(properties);
		LocationObject rec = Editor.newRecording();
		writeRecording(rec.getTmpDir(), rec.getId(), seconds);
		recordings.add(rec);
		return rec;
	}

	/**
	 * Starts mainClass (EditorMain, ScreenRecorder) as a user does, with partner som, the shared
	 * app folder and a temp folder under home, then args; with a library of its own and, in
	 * java.io.tmpdir, an instance lock of its own.
	 */
	public void start(String mainClass, String... args) throws Exception {
		editor = started = true;
		setEditorField("cachedRecordingsBody", null);
		setEditorField("currentTask", null);
		savedTempPath = tempPath().get(null);
		String[] all = new String[args.length + 2];
		all[0] = "som";
		// The temp folder exists, as the launcher's does (the program makes only its own folder in it).
		new File(home, "tmp").mkdirs();
		all[1] = "tmps=" + TestDirs.appTmpDir().getPath() + "," + new File(home, "tmp").getPath();
		System.arraycopy(args, 0, all, 2, args.length);
		set("java.io.tmpdir", home.getPath());
		Class.forName(mainClass).getMethod("main", String[].class).invoke(null, (Object) all);
	}

	/**
	 * Starts SOMEditorFrame as its session starts it: session token "tok" (up), an email and state,
	 * on the shared app folder; its header set anew (its editor keeps the last one it set).
	 */
	public void startEditorFrame(String state) throws Exception {
		startEditorFrame("tok1", state);
	}

	/** As startEditorFrame(state), with the session token (and its flag) token, e.g. signIn's. */
	public void startEditorFrame(String token, String state) throws Exception {
		editor = true;
		Field header = Class.forName("com.lorromex.editor.EditorManager").getDeclaredField("lastHeader");
		header.setAccessible(true);
		header.set(null, null);
		set("java.io.tmpdir", home.getPath());
		String[] args = { token, "user@example.com", state, TestDirs.appTmpDir().getPath(), new File(home, "tmp").getPath() };
		Class.forName("SOMEditorFrame").getMethod("main", String[].class).invoke(null, (Object) args);
	}

	/** The library's entry for rec (a test for TestUi.find and waitFor). */
	public static Predicate<Component> libraryEntry(LocationObject rec) {
		return TestUi.is(EditButton.class, null).and(c -> {
			LocationObject lo = ObjectButtonMapper.getLocationObject((EditButton) c);
			return lo != null && lo.getId().equals(rec.getId());
		});
	}

	/** A click on rec's entry in the library, and its preview screen once it opens. */
	public static Edit2PreviewBody openInPreview(LocationObject rec) throws Exception {
		Component entry = TestUi.waitFor(libraryEntry(rec));
		assertNotNull(entry, "the library shows no entry for the recording");
		TestUi.click(entry);
		return waitForBody(Edit2PreviewBody.class, null, "the recording did not open in the preview");
	}

	/** The clip imported from the library's Import: its recording (named name), open in the preview. */
	public static LocationObject importInLibrary(File clip, String name) throws Exception {
		TestUi.clickLater(TestUi.waitFor(TestUi.is(EditButton.class, "editor.librarytop.import")));
		TestUi.choose(clip);
		waitForBody(Edit2PreviewBody.class, null, "the imported video did not open");
		TestUi.waitUntil(() -> Editor.getCurrentLocation() != null && name.equals(Editor.getCurrentLocation().getDirName()), 30000);
		return Editor.getCurrentLocation();
	}

	/** openInPreview, then editScreen(). */
	public static Edit2Body openEditScreen(LocationObject rec) throws Exception {
		openInPreview(rec);
		return editScreen();
	}

	/** The preview's Edit button (clicked again while the preview's form is rebuilt), and the edit screen. */
	public static Edit2Body editScreen() throws Exception {
		for (int i = 0; i < 5 && !(Editor.getBody() instanceof Edit2Body); i++) {
			Component edit = TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2preview.form.edit"));
			assertNotNull(edit, "the preview shows no enabled Edit button");
			TestUi.click(edit);
			TestUi.waitUntil(() -> Editor.getBody() instanceof Edit2Body, 2000);
		}
		return waitForBody(Edit2Body.class, null, "the edit screen did not open");
	}

	/**
	 * From the edit screen, captions made by speech to text (the Captions menu's Speech to text,
	 * Start), kept with captionsDone; their name.
	 */
	public static String speechToTextCaptions(LocationObject rec) throws Exception {
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.sidebar.captions")));
		TestUi.click(TestUi.waitFor(TestUi.button("Speech to text", "edit2.captions.menu.addnew.startwith")));
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.captions.menu.addnew.start")));
		captionsDone(rec);
		return ((ModCaptions) onEdt(() -> ModSelections.openReadOnly(rec.getTmpDir(), rec.getId())).getCaptions().get(0)).getTitle();
	}

	/**
	 * The captions screen's speech caption, then its Done and the preview (where Done goes unless the
	 * silences are still being found).
	 */
	public static void captionsDone(LocationObject rec) throws Exception {
		Edit2CaptionsBody captionsScreen = waitForBody(Edit2CaptionsBody.class, null, "the captions screen did not open");
		assertNotNull(TestUi.waitFor(TestUi.withText("Speech 1.")), "no caption made from the speech");
		TestUi.click(TestUi.waitFor(TestUi.enabled(EditButton.class, "edit2.sidebar.done")));
		TestUi.waitUntil(() -> Editor.getBody() != captionsScreen, 10000);
		if (!(Editor.getBody() instanceof Edit2PreviewBody))
			Editor.openRecordingInState(EditorDisplayProperties.State.preview, rec);
		waitForBody(Edit2PreviewBody.class, null, "the preview did not open");
	}

	/** Play in the edit screen, to its end (the speakers' WAV grows no more; its line stays open between plays): the zero crossings in the first second it played; -1 when none. */
	public static int playedInEditScreen(File speakers) {
		try {
			long before = speakers.length() - 44, last;
			TestUi.click(TestUi.waitFor(TestUi.is(ItemService.ItemComponent.class, "item.play")));
			if (!TestUi.waitUntil(() -> speakers.length() - 44 - before >= 88200, 5000))
				return -1;
			do {
				last = speakers.length();
				Thread.sleep(500);
			} while (last != speakers.length());
			return wavCrossings(speakers, before);
		} catch (Exception | AssertionError e) {
			return -1;
		}
	}

	/** Zero crossings in the second after the first skip bytes of sound of a 16 bit WAV's first channel. */
	public static int wavCrossings(File file, long skip) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(file);
		in.skipNBytes(skip);
		AudioFormat format = in.getFormat();
		byte[] second = in.readNBytes((int) format.getSampleRate() * format.getFrameSize());
		in.close();
		int crossings = 0, prev = 0;
		for (int i = 0; i + 1 < second.length; i += format.getFrameSize()) {
			int v = format.isBigEndian() ? (short) ((second[i] << 8) | (second[i + 1] & 0xff)) : (short) ((second[i] & 0xff) | (second[i + 1] << 8));
			if (i > 0 && (prev < 0) != (v < 0))
				crossings++;
			prev = v;
		}
		return crossings;
	}

	/** The editor's screen once it is of type and not previous, waited for up to 10 s; else fails with message. */
	public static <T> T waitForBody(Class<T> type, Object previous, String message) throws InterruptedException {
		// The body read once a check: the screen may open again (no body between the two).
		Object[] body = new Object[1];
		TestUi.waitUntil(() -> type.isInstance(body[0] = Editor.getBody()) && body[0] != previous, 10000);
		assertTrue(type.isInstance(body[0]) && body[0] != previous, message + ": " + body[0]);
		// What the screen queued as it opened runs first: the preview queues its check, which queues its form's window.
		for (int i = 0; i < 3; i++)
			onEdt(() -> null);
		return type.cast(body[0]);
	}

	/** The playhead of the editor's screen (a preview or an edit screen), in ms. */
	public static long position() {
		try {
			Field position = Class.forName("com.lorromex.editor.body.Edit2BaseBody").getDeclaredField("position");
			position.setAccessible(true);
			return position.getLong(Editor.getBody());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A click on the edit screen's timeline at time, once it is painted: the timeline reads the pointer, so it is a real one. */
	public static void playheadTo(long time) throws Exception {
		Component slider = TestUi.waitFor(TestUi.is(ItemService.ItemComponent.class, "item.slider"));
		Robot robot = new Robot();
		for (int i = 0; i < 20 && position() != time; i++) {
			SwingUtilities.getWindowAncestor(slider).repaint();
			Thread.sleep(300);
			Point at = slider.getLocationOnScreen();
			robot.mouseMove(at.x + EditControls.getInstance().timeToX(time + 20), at.y + slider.getHeight() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			TestUi.waitUntil(() -> position() == time, 500);
		}
		assertEquals(time, position(), "the click on the timeline did not move the playhead");
	}

	/** The control bar of the capture the recorder runs, once it is up; null before. */
	public static Object controlBar() throws Exception {
		CaptureApplet applet = CaptureSession.getApplet();
		if (applet == null)
			return null;
		Method current = CaptureApplet.class.getDeclaredMethod("getCurrentCaptureTask");
		current.setAccessible(true);
		CaptureTask task = (CaptureTask) current.invoke(applet);
		if (task == null)
			return controlFrameV2(applet);
		Field recorder = CaptureTask.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		com.lorromex.capture.CaptureSession session = (com.lorromex.capture.CaptureSession) recorder.get(task);
		return session == null ? null : session.getRecorder();
	}

	/** The editor app's bar (EditorMain's capture session): its ControlFrameV2 once it is ready, or null. */
	private static ControlFrameV2 controlFrameV2(CaptureApplet applet) throws Exception {
		Method current = CaptureApplet.class.getDeclaredMethod("getCurrentSession");
		current.setAccessible(true);
		Object session = current.invoke(applet);
		if (session == null)
			return null;
		Field recorder = com.lorromex.capture.session.CaptureSession.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		com.lorromex.capture.CaptureSession capture = (com.lorromex.capture.CaptureSession) recorder.get(session);
		if (capture == null)
			return null;
		Field frame = com.lorromex.capture.CaptureSession.class.getDeclaredField("controlFrame");
		frame.setAccessible(true);
		Object bar = frame.get(capture);
		if (!(bar instanceof ControlFrameV2))
			return null;
		Field ready = ControlFrameV2.class.getDeclaredField("initialized");
		ready.setAccessible(true);
		return ready.getBoolean(bar) ? (ControlFrameV2) bar : null;
	}

	/** Waits (up to 30 s) until the recorder whose bar shows Pause has recorded millis past its countdown. */
	public static void recorded(long millis) throws Exception {
		long[] at = new long[1];
		assertTrue(TestUi.waitUntil(() -> (at[0] = position(TestUi.find(TestUi.is(ItemService.ItemComponent.class, "item.pause")))) >= millis, 30000),
				"the recorder records nothing: " + at[0]);
	}

	/** The recorded time of the capture whose bar holds item (its service, bar, controller, capture); -1 when there is none. */
	private static long position(Object item) {
		try {
			for (String name : new String[] { "service", "frame", "recorder", "session" }) {
				Class<?> type = item.getClass();
				while (!Arrays.stream(type.getDeclaredFields()).anyMatch(f -> f.getName().equals(name)))
					type = type.getSuperclass();
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				item = field.get(item);
			}
			return ((com.lorromex.capture.CaptureSession) item).getCurrentPosition();
		} catch (Exception | Error e) {
			return -1;
		}
	}

	/** The window a control bar (ScreencastDisplay or ControlFrameV2) shows in. */
	public static Window barWindow(Object bar) throws Exception {
		if (bar instanceof ScreencastDisplay) {
			Point at = ((ScreencastDisplay) bar).getLocation();
			return (Window) TestUi.find(c -> c instanceof Window && c.getLocationOnScreen().equals(at));
		}
		Field window = ControlFrame.class.getDeclaredField("controlWindow");
		window.setAccessible(true);
		Object content = window.get(bar);
		Method main = content.getClass().getMethod("getMainWindow");
		main.setAccessible(true);
		return (Window) main.invoke(content);
	}

	/** The recorder's control bar once it is up (waited for up to 30 s), and the window it shows in in out[0]. */
	public static Object controlBar(Window[] out) throws Exception {
		Object bar = null;
		for (int i = 0; i < 300 && bar == null; i++) {
			Thread.sleep(100);
			bar = controlBar();
		}
		assertNotNull(bar, "the recorder shows no control bar; the editor shows " + Editor.getBody() + ", its capture applet " + CaptureSession.getApplet());
		out[0] = barWindow(bar);
		return bar;
	}

	/**
	 * A click on the first item of the recorder's control bar: Record, Pause while recording,
	 * Record again (resume) while paused. The bar.
	 */
	public static Object clickFirstItem() throws Exception {
		Window[] window = new Window[1];
		Object bar = controlBar(window);
		if (bar instanceof ScreencastDisplay)
			TestUi.click(window[0], 10, 10);
		else
			// ControlFrameV2's first item: Rec, or Pause while recording.
			TestUi.click(TestUi.waitFor(TestUi.is(ItemService.ItemComponent.class, "item.rec2").or(TestUi.is(ItemService.ItemComponent.class, "item.pause"))));
		return bar;
	}

	/** rec, a recording the test made, is deleted when the test ends. */
	public void track(LocationObject rec) {
		recordings.add(rec);
	}

	/** Record (or Record again when paused) on the recorder's control bar, millis of capture, then Done: the new recording, deleted when the test ends. */
	public LocationObject record(long millis) throws Exception {
		Object bar = clickFirstItem();
		Thread.sleep(millis);
		LocationObject rec = CaptureSession.getLocation();
		recordings.add(rec);
		if (bar instanceof ScreencastDisplay)
			EventQueue.invokeAndWait(() -> assertTrue(((ScreencastDisplay) bar).finish(), "no Done on the control bar"));
		else
			EventQueue.invokeAndWait(() -> ((ControlFrameV2) bar).stopRecordingSafely());
		return rec;
	}

	/** The frames of rec as the recorder wrote them (or as a video file holds them): each frame's time and a copy of its picture (the reader reuses its own). */
	public static List<TimedImage> frames(LocationObject rec) throws Exception {
		List<TimedImage> frames = new ArrayList<>();
		FrameReader reader = FrameReaderFactory.openReader(rec.getTmpDir(), rec.getId(), 0);
		try {
			for (TimedValue f; (f = (TimedValue) reader.nextFrame()) != null;) {
				BufferedImage image = (BufferedImage) f.getValue();
				// A frame decoded from a video file fills its pixels when first drawn.
				if (image instanceof LazyImage)
					((LazyImage) image).ensureInitialized();
				frames.add(new TimedImage(new BufferedImage(image.getColorModel(), image.copyData(null), false, null), f.getTime()));
			}
		} finally {
			reader.close();
		}
		return frames;
	}

	/** A program of this machine (ffmpeg, ffprobe) run to its end: what it printed; fails unless it exits 0. */
	public static String run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor() == 0, out);
		return out;
	}

	/** A hot key in HotKeyFormatter's stored form (ALT-M, SHIFT-ALT-D) pressed on the X server, as a user presses it (xdotool). */
	public static void pressHotKey(String hotKey) throws Exception {
		run("xdotool", "key", hotKey.toLowerCase().replace('-', '+'));
	}

	/** The zero crossings in the first second of rec's audio as the editor mixes it (a tone of f Hz crosses 2f times); 0 when it is silent. */
	public static int toneCrossings(LocationObject rec) throws Exception {
		return toneCrossings(rec, 0);
	}

	/** A 22.05 kHz WAV in the test's home for the stand-in mic: 440 Hz for 2 s, silence to 3.5 s, then 880 Hz to 6 s. */
	public File tones() throws Exception {
		File wav = new File(home, "tones.wav");
		run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=f=440:d=2:r=22050", "-f", "lavfi", "-i", "anullsrc=r=22050:cl=mono:d=1.5",
				"-f", "lavfi", "-i", "sine=f=880:d=2.5:r=22050", "-filter_complex", "[0][1][2]concat=n=3:v=0:a=1", "-c:a", "pcm_s16le", wav.getPath());
		return wav;
	}

	/** That rec's audio holds tones()'s tones at their times: 440 Hz at 0.5 s, silence at 2.25 s, 880 Hz at 4.5 s. */
	public static void assertTones(LocationObject rec) throws Exception {
		// A tone of f Hz crosses zero 2f times a second.
		assertEquals(880, toneCrossings(rec, 500), 20, "no 440 Hz tone at 0.5 s");
		assertEquals(0, toneCrossings(rec, 2250), "no silence at 2.25 s");
		assertEquals(1760, toneCrossings(rec, 4500), 20, "no 880 Hz tone at 4.5 s");
	}

	/**
	 * What read gives, read on the event thread. A recording's saved edits (ModSelections.openReadOnly,
	 * EditController.fromLocation) are read so, where the edit screens save them: elsewhere a read may meet a save
	 * between its delete of the saved file and its rename of the new one over it.
	 */
	public static <T> T onEdt(Callable<T> read) {
		FutureTask<T> task = new FutureTask<>(read);
		EventQueue.invokeLater(task);
		try {
			return task.get();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** As toneCrossings(rec), in the second from ms on, the audio played from its start. */
	public static int toneCrossings(LocationObject rec, long ms) throws Exception {
		TimedValueSource provider = onEdt(() -> EditController.fromLocation(rec, null)).getCursorProvider();
		assertNotNull(provider, "the recording has no audio");
		AudioSource2 audio = (AudioSource2) provider.valueAt(0L);
		AudioFormat format = audio.getFormat();
		int start = (int) (format.getSampleRate() * ms / 1000) * format.getFrameSize();
		byte[] second = new byte[start + (int) format.getSampleRate() * format.getFrameSize()];
		byte[] part = new byte[second.length];
		int off = 0;
		for (int n; off < second.length && (n = audio.read2(part)) > 0; off += n)
			System.arraycopy(part, 0, second, off, Math.min(n, second.length - off));
		audio.close();
		assertTrue(off >= second.length, "the audio ends early");
		int crossings = 0, prev = 0;
		double sum = 0;
		for (int i = start; i < second.length; i += format.getFrameSize()) {
			int v = (short) ((second[i] & 0xff) | (second[i + 1] << 8));
			sum += (double) v * v;
			if (i > start && (prev < 0) != (v < 0))
				crossings++;
			prev = v;
		}
		return Math.sqrt(sum / ((second.length - start) / format.getFrameSize())) > 300 ? crossings : 0;
	}

	private static void setEditorField(String name, Object value) throws Exception {
		Field f = Editor.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static Field tempPath() throws Exception {
		Field path = TempPaths.class.getDeclaredField("path");
		path.setAccessible(true);
		return path;
	}

	/** The centre of the frame the video file shows at the time (in seconds; a GIF's frames last until the next one), read with ffmpeg. */
	public static int frameAt(File file, String time) throws Exception {
		File png = new File(file.getParentFile(), "frame.png");
		run("ffmpeg", "-v", "error", "-y", "-i", file.getPath(), "-vf", "fps=25", "-ss", time, "-frames:v", "1", png.getPath());
		BufferedImage frame = ImageIO.read(png);
		png.delete();
		return frame.getRGB(frame.getWidth() / 2, frame.getHeight() / 2);
	}

	/** Whether each of rgb's colour channels is within 40 of expected's. */
	public static boolean isNear(int rgb, int expected) {
		for (int shift = 0; shift <= 16; shift += 8)
			if (Math.abs((rgb >> shift & 255) - (expected >> shift & 255)) > 40)
				return false;
		return true;
	}

	/**
	 * In the preview's Video File form: Folder: opens the folder chooser (once a folder is chosen, its
	 * menu of folders does, through Browse...), which picks folder (made first). The form may be
	 * built again after loading: a click that opened nothing is made again on the button that shows
	 * then.
	 */
	public static void chooseExportFolder(File folder) throws Exception {
		folder.mkdirs();
		Predicate<Component> folderChooser = TestUi.is(JFileChooser.class, null).and(c -> "Choose Folder".equals(((JFileChooser) c).getDialogTitle()));
		Predicate<Component> browse = TestUi.button("Browse...", "edit2.sidebar.publishing.folder.add");
		for (int i = 0; i < 5 && TestUi.find(folderChooser) == null; i++) {
			TestUi.clickLater(TestUi.waitFor(TestUi.button("Folder: ", null)));
			TestUi.waitUntil(() -> TestUi.find(folderChooser) != null || TestUi.find(browse) != null, 2000);
			Component menuBrowse = TestUi.find(browse);
			if (menuBrowse != null)
				TestUi.clickLater(menuBrowse);
			TestUi.waitUntil(() -> TestUi.find(folderChooser) != null, 2000);
		}
		assertNotNull(TestUi.find(folderChooser), "no folder chooser opened");
		TestUi.choose(folder);
	}

	/** In an overlay's Edit style: the colour value's picker, its swatch of colour, Done. */
	public static void pickColour(String value, Color colour) throws Exception {
		TestUi.click(TestUi.waitFor(TestUi.button(value, "edit2.editvaluecontrol")));
		TestUi.click(TestUi.waitFor(TestUi.is(JToggleButton.class, null).and(c -> colour.equals(((JComponent) c).getClientProperty("PaintPicker#swatchColor")))));
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.overlayeditfloat.editstyle.done")));
	}

	/** From the edit screen: Preview, its Video File, its folder (made first), Type: MP4 and Save; the folder. */
	public static File saveMp4(File folder) throws Exception {
		TestUi.click(TestUi.waitFor(TestUi.is(EditButton.class, "edit2.preview")));
		waitForBody(Edit2PreviewBody.class, null, "Preview did not open the preview");
		TestUi.clickLater(TestUi.waitFor(TestUi.button("Video File", null)));
		TestUi.waitUntil(() -> TestUi.find(TestUi.button(null, "edit2preview.pro.form.loading")) == null, 10000);
		chooseExportFolder(folder);
		assertNotNull(TestUi.waitFor(TestUi.button("Type: MP4", null)), "the form does not offer MP4");
		// The signed-in user's form, or (ScreenRecorder's) the other's.
		TestUi.clickLater(TestUi.waitFor(TestUi.button(null, "edit2preview.pro.form.startpublish").or(TestUi.button(null, "edit2preview.nonpro.form.startpublish"))));
		return folder;
	}

	/**
	 * In the preview: Video File, its folder (made first), Type: GIF (kept when it was chosen last)
	 * and Save; the frames of the GIF once it is written whole, waited for up to 20 s.
	 */
	public static List<BufferedImage> saveGif(File folder) throws Exception {
		TestUi.clickLater(TestUi.waitFor(TestUi.button("Video File", null)));
		assertNotNull(TestUi.waitFor(TestUi.button(null, "edit2preview.pro.form.startpublish")), "the form offers no Save");
		TestUi.waitUntil(() -> TestUi.find(TestUi.button(null, "edit2preview.pro.form.loading")) == null, 10000);
		chooseExportFolder(folder);
		EditButton type = (EditButton) TestUi.waitFor(TestUi.button("Type: ", null));
		if (!type.getPaneText().contains("GIF")) {
			TestUi.clickLater(type);
			TestUi.clickLater(TestUi.waitFor(TestUi.button("GIF", "edit2.sidebar.publishing.select.entry")));
		}
		assertNotNull(TestUi.waitFor(TestUi.button("Type: GIF", null)), "GIF is not offered");
		TestUi.clickLater(TestUi.waitFor(TestUi.button(null, "edit2preview.pro.form.startpublish")));
		List<BufferedImage> frames = new ArrayList<>();
		assertTrue(TestUi.waitUntil(() -> readGif(folder, frames), 20000), "no GIF of the whole recording was saved");
		return frames;
	}

	/** The frames of the one GIF in folder into frames, once it is written whole (its trailer, 0x3b, is there); else false. */
	private static boolean readGif(File folder, List<BufferedImage> frames) {
		File[] gif = folder.listFiles((d, n) -> n.endsWith(".gif"));
		if (gif.length != 1)
			return false;
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(gif[0])) {
			in.seek(gif[0].length() - 1);
			if (in.read() != 0x3b)
				return false;
			in.seek(0);
			reader.setInput(in);
			for (int i = 0, n = reader.getNumImages(true); i < n; i++)
				frames.add(reader.read(i));
			return true;
		} catch (Exception notYet) {
			frames.clear();
			return false;
		}
	}
}
