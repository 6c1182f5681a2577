package com.lorromex.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.CaptureDetails;
import com.lorromex.FrameWriter;
import com.lorromex.TimedImage;
import com.lorromex.common.AppSettings;
import com.lorromex.common.PartnerId;
import com.lorromex.common.TestDirs;
import com.lorromex.display.EditButton;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;

/**
 * Play back and edit, from the start: a recording written as the recorder writes it shows in the
 * library, and a click on it opens it in the preview screen with its frames.
 */
class OpenRecordingTest {

	@TempDir
	File home;
	private String savedHome, savedTmp;
	private JFrame frame;
	private LocationObject rec;

	@Test
	void recordingShowsInLibraryAndOpensInPreview() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		String appDir = TestDirs.appTmpDir().getPath();

		// The recorder's output: a new recording in the app folder, its frames and capture details.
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

		// Another test may have started the editor in this JVM: this start builds its own library.
		Editor.cachedRecordingsBody = null;
		// The instance lock lives in the temp folder, so this start gets its own.
		savedTmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", home.getPath());
		EditorMain.main(new String[] { "som", "tmps=" + appDir + "," + new File(home, "tmp").getPath(), "showManager=true" });

		EditButton entry = null;
		for (int i = 0; i < 200 && (entry == null || entry.getWidth() == 0); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isVisible()) {
					frame = (JFrame) w;
					entry = findEntry(frame.getContentPane());
				}
		}
		assertNotNull(entry, "the library shows no entry for the recording");
		assertTrue(entry.getWidth() > 0 && entry.getHeight() > 0, "the entry is not laid out");

		EditButton clicked = entry;
		EventQueue.invokeAndWait(clicked::click);

		for (int i = 0; i < 200 && !(Editor.getBody() instanceof Edit2PreviewBody && findShowing(frame, "PreviewPlayImageContainer") != null); i++)
			Thread.sleep(100);
		assertTrue(Editor.getBody() instanceof Edit2PreviewBody, "the recording did not open: " + Editor.getBody());
		Component screen = findShowing(frame, "PreviewPlayImageContainer");
		assertNotNull(screen, "the preview shows no picture area");
		assertEquals(2000L, ((com.lorromex.userdata.Recording) rec).getDuration());

		// Play on the player bar: the position moves on.
		Component play = findShowing(frame, "ItemService$ItemComponent", "item.play");
		assertNotNull(play, "the player bar shows no Play item");
		EventQueue.invokeAndWait(() -> click(play));
		java.lang.reflect.Field position = Class.forName("com.lorromex.editor.body.Edit2BaseBody").getDeclaredField("position");
		position.setAccessible(true);
		for (int i = 0; i < 50 && position.getLong(Editor.getBody()) == 0; i++)
			Thread.sleep(100);
		assertTrue(position.getLong(Editor.getBody()) > 0, "Play did not move the position");
		// The bar's time label follows the position while playing.
		com.lorromex.display.ToolItem time = com.lorromex.edit.EditControls.getInstance().findItem("item.time");
		for (int i = 0; i < 60 && position.getLong(Editor.getBody()) < 1200; i++)
			Thread.sleep(50);
		for (int i = 0; i < 10 && time.getText()[0].startsWith("0:00"); i++)
			Thread.sleep(50);
		assertEquals("0:01 / 0:02", time.getText()[0], "the time label does not follow playback");
		// The same item pauses, so the recording is not playing when the test removes it.
		Thread.sleep(200);
		EventQueue.invokeAndWait(() -> click(play));
	}

	private static void click(Component c) {
		for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED })
			c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
	}

	private EditButton findEntry(Component c) {
		if (c instanceof EditButton && c.isShowing()) {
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

	private static Component findShowing(Component c, String classPart) {
		return findShowing(c, classPart, null);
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
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
		// The shared app folder and the editor are left as they were found.
		if (rec != null)
			rec.delete();
		Editor.cachedRecordingsBody = null;
		if (savedTmp != null)
			System.setProperty("java.io.tmpdir", savedTmp);
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}
}
