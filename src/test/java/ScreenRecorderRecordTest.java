import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.CaptureDetails;
import com.lorromex.FrameCapturer;
import com.lorromex.FrameWriter;
import com.lorromex.TimedImage;
import com.lorromex.JPlayImageContainer;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.tasks.CaptureTask;
import com.lorromex.common.AppSettings;
import com.lorromex.common.PartnerId;
import com.lorromex.common.TestDirs;
import com.lorromex.display.EditButton;
import com.lorromex.display.ScreencastDisplay;
import com.lorromex.editor.CaptureSession;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.MainFrame2;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;

/**
 * ScreenRecorder started in its recorder: Record, then Done, and the editor's window comes up on the
 * detail screen of the new recording. Started on its library, a click on a recording opens it in the preview.
 */
class ScreenRecorderRecordTest {

	@TempDir
	File home;
	private String savedHome, savedTmp;
	private LocationObject rec;

	@Test
	void recordThenDoneOffersTheRecording() throws Exception {
		savedHome = System.getProperty("user.home");
		savedTmp = System.getProperty("java.io.tmpdir");
		String tmps = "tmps=" + TestDirs.appTmpDir().getPath() + "," + new File(home, "tmp").getPath();
		System.setProperty("user.home", home.getPath());
		// The single-instance lock file goes to java.io.tmpdir; a private one keeps other runs out.
		System.setProperty("java.io.tmpdir", home.getPath());
		BufferedImage screen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = screen.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 640, 480);
		g.dispose();
		FrameCapturer.setForcedImage(screen);

		Class.forName("ScreenRecorder").getMethod("main", String[].class).invoke(null, (Object) new String[] { "som", tmps });
		ScreencastDisplay bar = null;
		for (int i = 0; i < 100 && bar == null; i++) {
			Thread.sleep(100);
			bar = controlBar();
		}
		assertNotNull(bar, "the recorder shows no control bar");
		// Record: the bar's only item.
		Point at = bar.getLocation();
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getLocationOnScreen().equals(at))
					click(w);
		});
		Thread.sleep(1500);
		rec = CaptureSession.getLocation();
		ScreencastDisplay recording = bar;
		EventQueue.invokeAndWait(() -> assertTrue(recording.finish(), "no Done on the control bar"));

		// Done: the editor's window shows the new recording's picture.
		Component picture = null;
		for (int i = 0; i < 100 && picture == null; i++) {
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> { });
			if (MainFrame2.getFrame().isVisible())
				picture = findShowing(MainFrame2.getFrame(), JPlayImageContainer.class);
		}
		assertNotNull(picture, "the recording was not offered after Done");
		assertSame(rec, Editor.getCurrentLocation());
		assertTrue(rec.isValid(), "the recording has no frames");
	}

	@Test
	void libraryOpensAnExistingRecording() throws Exception {
		savedHome = System.getProperty("user.home");
		savedTmp = System.getProperty("java.io.tmpdir");
		String tmps = "tmps=" + TestDirs.appTmpDir().getPath() + "," + new File(home, "tmp").getPath();
		System.setProperty("user.home", home.getPath());
		// A recording as the recorder leaves it: frames and capture details in the app folder.
		PartnerId.setPartnerId("som");
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		Editor.setDisplayProperties(properties);
		rec = Editor.newRecording();
		FrameWriter writer = new FrameWriter(rec.getTmpDir(), rec.getId(), new java.awt.Dimension(64, 40), true, 5);
		for (int i = 0; i < 10; i++) {
			BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.RED);
			g.fillRect(0, 0, 64, 40);
			g.dispose();
			writer.writeFrame(new TimedImage(img, i * 200L));
		}
		writer.finish();
		new CaptureDetails(rec.getTmpDir(), rec.getId(), "", "", "", 2000L, "64x40", null, 5, 0, "").save();
		// Another test may have started an editor in this JVM: this start builds its own library.
		Field cached = Editor.class.getDeclaredField("cachedRecordingsBody");
		cached.setAccessible(true);
		cached.set(null, null);
		System.setProperty("java.io.tmpdir", home.getPath());

		Class.forName("ScreenRecorder").getMethod("main", String[].class).invoke(null, (Object) new String[] { "som", tmps, "showManager=true" });
		EditButton entry = null;
		for (int i = 0; i < 150 && (entry == null || entry.getWidth() == 0); i++) {
			Thread.sleep(100);
			if (MainFrame2.getFrame() != null)
				entry = findEntry(MainFrame2.getFrame(), rec);
		}
		assertNotNull(entry, "the library shows no entry for the recording");
		EventQueue.invokeAndWait(entry::click);

		// The preview shows the recording's picture and, beside it, its form window.
		Component form = null;
		for (int i = 0; i < 100 && form == null; i++) {
			Thread.sleep(100);
			EventQueue.invokeAndWait(() -> { });
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getClass().getName().endsWith("PreviewFloatingWindow"))
					form = w;
		}
		assertNotNull(form, "the recording's preview shows no form window");
		assertNotNull(findShowing(MainFrame2.getFrame(), com.lorromex.PreviewPlayImageContainer.class), "the preview shows no picture");
		assertSame(rec, Editor.getCurrentLocation());
	}

	private static EditButton findEntry(Component c, LocationObject rec) {
		if (c instanceof EditButton && c.isShowing()) {
			LocationObject lo = ObjectButtonMapper.getLocationObject((EditButton) c);
			if (lo != null && lo.getId().equals(rec.getId()))
				return (EditButton) c;
		}
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				EditButton found = findEntry(child, rec);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The control bar of the capture the recorder runs, once it is up. */
	private static ScreencastDisplay controlBar() throws Exception {
		CaptureApplet applet = CaptureSession.getApplet();
		if (applet == null)
			return null;
		Method current = CaptureApplet.class.getDeclaredMethod("getCurrentCaptureTask");
		current.setAccessible(true);
		CaptureTask task = (CaptureTask) current.invoke(applet);
		if (task == null)
			return null;
		Field recorder = CaptureTask.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		com.lorromex.capture.CaptureSession session = (com.lorromex.capture.CaptureSession) recorder.get(task);
		return session == null ? null : session.getRecorder();
	}

	private static void click(Component c) {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1));
	}

	private static Component findShowing(Component c, Class<?> type) {
		if (c.isShowing() && type.isInstance(c))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = findShowing(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	@AfterEach
	void close() throws Exception {
		FrameCapturer.setForcedImage(null);
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		if (rec != null)
			rec.delete();
		Editor.setCurrentLocation(null);
		if (savedTmp != null)
			System.setProperty("java.io.tmpdir", savedTmp);
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}
}
