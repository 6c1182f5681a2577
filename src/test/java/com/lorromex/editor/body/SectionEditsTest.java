package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * Zoom and overlay, from the start: a recording opened from the library into the preview goes to
 * the edit screen, the playhead is put at 0.6 s and "select to end" selects the rest; the zoom or
 * overlay editor runs over that span and Done applies it, so the frames the edit screen plays
 * show it from the span on and not before.
 */
class SectionEditsTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void zoomOnTheSelectedSpanShowsInThePlayedFrames() throws Exception {
		Edit2Body body = openEditScreen();
		selectFrom(body, 600);
		click(find(is(EditButton.class, "edit2.tool.zoom")));

		// The zoom editor: its overview's resize corner dragged half way to the left zooms into the
		// top left quarter.
		Component zoom = waitFor(c -> c.getClass().getName().endsWith("ZoomPlayImageContainer"));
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
		click(find(is(EditButton.class, "edit2.tool.overlayimg")));

		// The overlay editor: its Box adds a red box (taken once the editor has its player; its bar
		// shows a moment before).
		Component box = waitFor(is(ItemService.ItemComponent.class, "item.modbox"));
		assertTrue(waitUntil(() -> {
			try {
				click(box);
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 5000), "Box adds no box");
		Edit2Body edited = done(body);

		assertEquals(0, redPixels(frameAt(edited, 200)), "before the span nothing is drawn");
		assertTrue(redPixels(frameAt(edited, 1000)) > 50, "in the span the box is drawn");
	}

	private Edit2Body openEditScreen() throws Exception {
		// The recorder's output: gray on the left, blue on the right.
		BufferedImage img = TestSession.image(320, 200, Color.GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(160, 0, 160, 200);
		g.dispose();
		LocationObject rec = session.newRecording(img, img);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		waitFor(is(EditButton.class, "edit2.tool.zoom"));
		return body;
	}

	/** The playhead to from, then "select to end". */
	private void selectFrom(Edit2Body body, long from) throws Exception {
		EventQueue.invokeAndWait(() -> body.seekTo(from, false));
		click(find(is(EditButton.class, "edit2.select.toend")));
	}

	/** Done on the editor's bar: the edit screen opens again with the edit applied. */
	private Edit2Body done(Edit2Body before) throws Exception {
		// The bar takes a click only once 100 ms have passed since the last one.
		Thread.sleep(300);
		click(waitFor(is(ItemService.ItemComponent.class, "item.moddone")));
		return TestSession.waitForBody(Edit2Body.class, before, "Done did not bring the edit screen back");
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
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}
}
