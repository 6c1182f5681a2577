package com.lorromex.editor.body;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorromex.CaptureDetails;
import com.lorromex.FrameSource2;
import com.lorromex.FrameWriter;
import com.lorromex.TimedImage;
import com.lorromex.TimedValue;
import com.lorromex.common.AppSettings;
import com.lorromex.common.PartnerId;
import com.lorromex.common.TestDirs;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;

/**
 * Zoom and overlay, from the start: a recording opened from the library into the preview goes to
 * the edit screen, the playhead is put at 0.6 s and "select to end" selects the rest; the zoom or
 * overlay editor runs over that span and Done applies it, so the frames the edit screen plays
 * show it from the span on and not before.
 */
class SectionEditsTest {

	@TempDir
	File home;
	private String savedHome, savedTmp;
	private JFrame frame;
	private LocationObject rec;

	@Test
	void zoomOnTheSelectedSpanShowsInThePlayedFrames() throws Exception {
		Edit2Body body = openEditScreen();
		selectFrom(body, 600);
		click(find("EditButton", "edit2.tool.zoom"));

		// The zoom editor: its overview's resize corner dragged half way to the left zooms into the
		// top left quarter.
		Component zoom = waitFor("ZoomPlayImageContainer", null);
		Thread.sleep(500);
		int x = field(zoom, "resizeBoxX") + 2, y = field(zoom, "resizeBoxY") + 2, w = field(zoom, "zoomWindowWidth");
		EventQueue.invokeAndWait(() -> {
			zoom.dispatchEvent(new MouseEvent(zoom, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
			for (int dx : new int[] { 1, w / 2 })
				zoom.dispatchEvent(new MouseEvent(zoom, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x - dx, y, 0, false));
		});
		Edit2Body edited = done(body);

		assertEquals(Color.BLUE.getRGB(), frameAt(edited, 200).getRGB(240, 100), "before the span the frame is not zoomed");
		assertEquals(Color.GRAY.getRGB(), frameAt(edited, 1000).getRGB(240, 100), "in the span the frame shows the zoomed-in left half");
	}

	@Test
	void overlayOnTheSelectedSpanIsDrawnInThePlayedFrames() throws Exception {
		Edit2Body body = openEditScreen();
		selectFrom(body, 600);
		click(find("EditButton", "edit2.tool.overlayimg"));

		// The overlay editor: its Box adds a red box.
		click(waitFor("ItemService$ItemComponent", "item.modbox"));
		Edit2Body edited = done(body);

		assertEquals(0, redPixels(frameAt(edited, 200)), "before the span nothing is drawn");
		assertTrue(redPixels(frameAt(edited, 1000)) > 50, "in the span the box is drawn");
	}

	private Edit2Body openEditScreen() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		String appDir = TestDirs.appTmpDir().getPath();

		// The recorder's output: gray on the left, blue on the right.
		PartnerId.setPartnerId("som");
		EditorDisplayProperties properties = new EditorDisplayProperties();
		AppSettings.initialize(properties);
		Editor.setDisplayProperties(properties);
		rec = Editor.newRecording();
		FrameWriter writer = new FrameWriter(rec.getTmpDir(), rec.getId(), new Dimension(320, 200), true, 5);
		for (int i = 0; i < 10; i++) {
			BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.GRAY);
			g.fillRect(0, 0, 160, 200);
			g.setColor(Color.BLUE);
			g.fillRect(160, 0, 160, 200);
			g.dispose();
			writer.writeFrame(new TimedImage(img, i * 200L));
		}
		writer.finish();
		new CaptureDetails(rec.getTmpDir(), rec.getId(), "", "", "", 2000L, "320x200", null, 5, 0, "").save();

		java.lang.reflect.Field cached = Editor.class.getDeclaredField("cachedRecordingsBody");
		cached.setAccessible(true);
		cached.set(null, null);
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
		EventQueue.invokeAndWait(entry::click);
		click(waitFor("EditButton", "edit2preview.form.edit"));
		for (int i = 0; i < 100 && !(Editor.getBody() instanceof Edit2Body); i++)
			Thread.sleep(100);
		assertTrue(Editor.getBody() instanceof Edit2Body, "Edit did not open the edit screen: " + Editor.getBody());
		waitFor("EditButton", "edit2.tool.zoom");
		return (Edit2Body) Editor.getBody();
	}

	/** The playhead to from, then "select to end". */
	private void selectFrom(Edit2Body body, long from) throws Exception {
		EventQueue.invokeAndWait(() -> body.seekTo(from, false));
		click(find("EditButton", "edit2.select.toend"));
	}

	/** Done on the editor's bar: the edit screen opens again with the edit applied. */
	private Edit2Body done(Edit2Body before) throws Exception {
		// The bar takes a click only once 100 ms have passed since the last one.
		Thread.sleep(300);
		click(waitFor("ItemService$ItemComponent", "item.moddone"));
		for (int i = 0; i < 100 && (Editor.getBody() == before || !(Editor.getBody() instanceof Edit2Body)); i++)
			Thread.sleep(100);
		assertNotSame(before, Editor.getBody(), "Done did not bring the edit screen back");
		return (Edit2Body) Editor.getBody();
	}

	/** The frame the edit screen plays at time. */
	private static BufferedImage frameAt(Edit2Body body, long time) {
		FrameSource2 frames = (FrameSource2) body.editSession.getVideoProvider().valueAt(time);
		TimedValue frame = frames.nextFrame();
		frames.close();
		return (BufferedImage) frame.getValue();
	}

	private static int redPixels(BufferedImage img) {
		int count = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) {
				Color c = new Color(img.getRGB(x, y));
				if (c.getRed() > 180 && c.getGreen() < 80 && c.getBlue() < 80)
					count++;
			}
		return count;
	}

	private static int field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}

	private static void click(Component c) throws Exception {
		if (c instanceof EditButton) {
			EventQueue.invokeAndWait(((EditButton) c)::click);
			return;
		}
		EventQueue.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	private static Component waitFor(String classPart, String name) throws Exception {
		Component found = null;
		for (int i = 0; i < 100 && (found = find(classPart, name)) == null; i++)
			Thread.sleep(100);
		assertNotNull(found, "nothing shows " + classPart + " " + name);
		return found;
	}

	private static Component find(String classPart, String name) {
		for (Window w : Window.getWindows()) {
			Component c = w.isShowing() ? findShowing(w, classPart, name) : null;
			if (c != null)
				return c;
		}
		return null;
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

	@AfterEach
	void close() throws Exception {
		for (Window w : Window.getWindows())
			EventQueue.invokeAndWait(w::dispose);
		if (rec != null)
			rec.delete();
		java.lang.reflect.Field cached = Editor.class.getDeclaredField("cachedRecordingsBody");
		cached.setAccessible(true);
		cached.set(null, null);
		if (savedTmp != null)
			System.setProperty("java.io.tmpdir", savedTmp);
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}
}
