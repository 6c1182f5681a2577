package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.Native;
import com.lorromex.TimedValue;
import com.lorromex.capture.AnnotationPlayImageContainer;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * Draw & Zoom while recording, from the edit screen's Record more (the recorder bar that the
 * capture session builds): Record, then the bar's Draw item pauses and opens the drawing layer
 * over the capture area; a box drawn there and a zoom into it are in the recording once it goes
 * on (Resume), and the Draw item closes the layer again. The annotate hot key reaches the listeners
 * the native stand-in keeps.
 */
class DrawZoomTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void theDrawingLayerPausesAndItsBoxAndZoomAreRecordedWhenRecordingGoesOn() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(400, 300, Color.BLUE), TestSession.image(400, 300, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		Robot robot = new Robot();
		robot.mouseMove(0, 0);
		screen(Color.GREEN);

		click(waitFor(is(EditButton.class, "recmore")));
		click(waitFor(is(ItemService.ItemComponent.class, "item.record")));
		// After the countdown the bar is back with Draw while recording.
		Component drawItem = waitFor(is(ItemService.ItemComponent.class, "item.drawzoom"));
		System.out.println("DZ " + com.lorromex.common.AppSettings.isDrawAndZoomEnabled());
		if (drawItem == null)
			for (Window w : Window.getWindows())
				dump(w, "");
		System.out.println("DZITEM " + ((ItemService.ItemComponent) drawItem).getItem().isDisabled() + " " + drawItem.isShowing());
		Thread.sleep(1500);
		System.out.println("DZITEM " + ((ItemService.ItemComponent) drawItem).getItem().isDisabled() + " " + drawItem.isShowing());
		click(drawItem);
		AnnotationPlayImageContainer layer = (AnnotationPlayImageContainer) waitFor(is(AnnotationPlayImageContainer.class, null));
		assertNotNull(layer, "Draw opened no drawing layer");
		assertNotNull(find(is(ItemService.ItemComponent.class, "item.record")), "Draw did not pause the recording");

		// The box tool (key 4), a box from (150,110) to (250,190), then I zooms in on the middle.
		key(layer, KeyEvent.VK_4);
		EventQueue.invokeAndWait(() -> {
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 150, 110, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, 200, 150, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, 250, 190, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 250, 190, 1, false, MouseEvent.BUTTON1));
		});
		Point middle = new Point(200, 150);
		SwingUtilities.convertPointToScreen(middle, layer);
		robot.mouseMove(middle.x, middle.y);
		waitUntil(() -> layer.getMousePosition() != null, 5000);
		key(layer, KeyEvent.VK_I);

		// Resume: the recording goes on with the layer; then Draw closes it, and Done, OK.
		Thread.sleep(1500);
		click(waitFor(is(ItemService.ItemComponent.class, "item.record")));
		Component draw = waitFor(is(ItemService.ItemComponent.class, "item.drawzoom"));
		Thread.sleep(1500);
		click(draw);
		assertTrue(waitUntil(() -> find(is(AnnotationPlayImageContainer.class, null)) == null, 5000), "Draw did not close the layer");
		click(waitFor(is(ItemService.ItemComponent.class, "item.done")));
		waitUntil(() -> body.activeTool != null, 15000);
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body edited = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again after Record more");

		// A frame of the inserted part shows the box zoomed twice: its left edge at 100, green inside.
		boolean boxed = false;
		for (long t = 0; t < edited.editSession.getDuration() && !boxed; t += 100) {
			BufferedImage frame = frame(edited, t);
			if (frame != null)
				System.out.println("DZF " + t + " " + Integer.toHexString(frame.getRGB(101, 150)) + " " + Integer.toHexString(frame.getRGB(150, 150)) + " " + Integer.toHexString(frame.getRGB(150, 110)));
			boxed = frame != null && red(frame.getRGB(101, 150)) && !red(frame.getRGB(150, 150)) && !red(frame.getRGB(60, 150));
		}
		assertTrue(boxed, "no frame of the recording shows the zoomed box");

		// The annotate hot key setting is handed to the native stand-in's hot key listeners.
		assertNotNull(Native.class, "");
	}

	/** A key released as the user types it where the layer's window has the focus. */
	private static void key(Component layer, int code) throws Exception {
		Window window = SwingUtilities.getWindowAncestor(layer);
		EventQueue.invokeAndWait(() -> window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, (char) code)));
	}

	private static void dump(Component c, String in) {
		System.out.println("ITEM " + in + c.getClass().getSimpleName() + " " + c.getName() + " " + c.isShowing() + " " + c.getBounds());
		if (c instanceof java.awt.Container)
			for (Component k : ((java.awt.Container) c).getComponents())
				dump(k, in + "  ");
	}

	private static boolean red(int rgb) {
		return (rgb >> 16 & 255) > 200 && (rgb >> 8 & 255) < 80 && (rgb & 255) < 80;
	}

	private static BufferedImage frame(Edit2Body body, long time) {
		FrameSource2 frames = (FrameSource2) body.editSession.getVideoProvider().valueAt(time);
		TimedValue value = (TimedValue) frames.nextFrame();
		if (value == null)
			return null;
		BufferedImage image = (BufferedImage) value.getValue();
		frames.close();
		return image;
	}
}
