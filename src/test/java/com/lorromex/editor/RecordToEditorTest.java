package com.lorromex.editor;

import static org.junit.jupiter.api.Assertions.*;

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

import com.lorromex.FrameCapturer;
import com.lorromex.FrameReader;
import com.lorromex.FrameReaderFactory;
import com.lorromex.TimedValue;
import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.tasks.CaptureTask;
import com.lorromex.common.TestDirs;
import com.lorromex.display.ScreencastDisplay;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * Record, then Done, from the recorder's start: the record button of the control bar starts the
 * capture, Done ends it, and the new recording opens in the preview screen with what was captured,
 * where Play plays it. (The screen grab first sets up libSOMNative, so the picture comes in through
 * the recorder's forced image, which takes the grab's place.)
 */
class RecordToEditorTest {

	@TempDir
	File home;
	private String savedHome, savedTmp;
	private LocationObject rec;

	@Test
	void recordThenDoneOpensTheRecordingInThePreview() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		String appDir = TestDirs.appTmpDir().getPath();
		savedTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", home.getPath());
		BufferedImage screen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = screen.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 640, 480);
		g.dispose();
		FrameCapturer.setForcedImage(screen);
		Editor.cachedRecordingsBody = null;

		// Without showManager the app starts in the recorder, whose control bar offers Record.
		EditorMain.main(new String[] { "som", "tmps=" + appDir + "," + new File(home, "tmp").getPath() });
		ScreencastDisplay bar = null;
		for (int i = 0; i < 100 && bar == null; i++) {
			Thread.sleep(100);
			bar = controlBar();
		}
		assertNotNull(bar, "the recorder shows no control bar");
		// The user presses Record, the bar's only item.
		Point at = bar.getLocation();
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getLocationOnScreen().equals(at))
					click(w);
		});
		Thread.sleep(1500);
		rec = CaptureSession.getLocation();
		// Then Done: the bar's done item.
		ScreencastDisplay recording = bar;
		EventQueue.invokeAndWait(() -> assertTrue(recording.finish(), "no Done on the control bar"));

		// Done: the recording opens in the preview screen of the shown editor.
		Component picture = null;
		for (int i = 0; i < 100 && picture == null; i++) {
			Thread.sleep(100);
			if (Editor.getBody() instanceof Edit2PreviewBody)
				picture = findShowing(EditorFrameManager.getFrame(), "PreviewPlayImageContainer", null);
		}
		assertNotNull(picture, "the recording did not open in the preview: " + Editor.getBody());
		assertSame(rec, Editor.getCurrentLocation());
		assertTrue(rec.isValid(), "the recording has no frames");
		long duration = ((Recording) rec).getDuration();
		assertTrue(duration >= 1000 && duration < 3000, "duration " + duration);
		FrameReader reader = FrameReaderFactory.openReader(rec.getTmpDir(), rec.getId(), 0);
		try {
			BufferedImage first = (BufferedImage) ((TimedValue) reader.nextFrame()).getValue();
			assertEquals(0xff0000, first.getRGB(5, 5) & 0xffffff, "the frames are not what was captured");
		} finally {
			reader.close();
		}

		// Play moves the position on.
		Component play = findShowing(EditorFrameManager.getFrame(), "ItemService$ItemComponent", "item.play");
		assertNotNull(play, "the player bar shows no Play item");
		EventQueue.invokeAndWait(() -> click(play));
		Field position = Class.forName("com.lorromex.editor.body.Edit2BaseBody").getDeclaredField("position");
		position.setAccessible(true);
		for (int i = 0; i < 50 && position.getLong(Editor.getBody()) < 500; i++)
			Thread.sleep(100);
		assertTrue(position.getLong(Editor.getBody()) >= 500, "Play did not move the position");
		Thread.sleep(200);
		// The same item pauses, so the recording is not playing when the test removes it.
		EventQueue.invokeAndWait(() -> click(play));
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

	private static Component findShowing(Component c, String classPart, String name) {
		if (c.isShowing() && c.getClass().getName().contains(classPart) && (name == null || name.equals(c.getName())))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = findShowing(child, classPart, name);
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
		Editor.cachedRecordingsBody = null;
		if (savedTmp != null)
			System.setProperty("java.io.tmpdir", savedTmp);
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}
}
