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

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.capture.AnnotationPlayImageContainer;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.TestSession;
import com.lorromex.common.UndoableTextPane;
import com.lorromex.common.swing.JEyeDropper;
import com.lorromex.display.EditButton;
import com.lorromex.display.ItemService;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * Draw & Zoom while recording, from the edit screen's Record more (the recorder bar that the
 * capture session builds): Record, then the bar's Draw item pauses and opens the drawing layer
 * over the capture area; its Options pick the width, the highlight's opacity and the text size of
 * what is drawn next; a box drawn there, a text typed there and a zoom into them are in the
 * recording once it goes on (Resume); the annotate hot key, pressed on the X server, closes the layer, and the Draw
 * item opens it again and closes it, and the recording goes on.
 */
class DrawZoomTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void theDrawingLayerPausesAndWhatIsDrawnAndZoomedIsRecordedWhenRecordingGoesOn() throws Exception {
		// The annotate hot key as the recorder reads it (ALT-M), in the settings the tests share.
		String setting = new CaptureConfig().getFileNamePattern();
		new CaptureConfig().setFileNamePattern("ALT-M");
		try {
			drawAndZoom();
		} finally {
			new CaptureConfig().setFileNamePattern(setting);
		}
	}

	private void drawAndZoom() throws Exception {
		Edit2Body body = recordMoreAndDraw();
		Robot robot = new Robot();
		AnnotationPlayImageContainer layer = (AnnotationPlayImageContainer) find(is(AnnotationPlayImageContainer.class, null));
		assertNotNull(find(is(ItemService.ItemComponent.class, "item.rec2")), "Draw did not pause the recording");
		EventQueue.invokeAndWait(() -> {
		});

		// The box tool (key 4): Options offers thinner, thicker and widths; Width 2 is picked, and
		// Options, closed by the pick, opens again at one click: Width 12. A box from (150,110) to
		// (250,190), its stroke 12 wide, then I zooms in on the middle.
		key(layer, KeyEvent.VK_4);
		pick("optionspicker", "widthpicker", "Width 2", "Thinner", "Thicker", "Width 12");
		pick("optionspicker", "widthpicker", "Width 12");
		EventQueue.invokeAndWait(() -> {
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 150, 110, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, 200, 150, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, 250, 190, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 250, 190, 1, false, MouseEvent.BUTTON1));
		});
		int stroke = 0;
		for (int x = 130; x < 170; x++)
			stroke += red(layer.m_image.getRGB(x, 150)) ? 1 : 0;
		assertTrue(stroke >= 10, "the box's stroke is not as wide as picked: " + stroke);
		// The highlight, from the tool menu, which also opens again at one click after a pick (Oval):
		// Options offers lighter, stronger and opacities; 80% is picked, and a highlight from (20,20)
		// to (80,40) is that strong a red.
		pick("toolpicker", "toolpicker", "Oval", "Free", "Text");
		pick("toolpicker", "toolpicker", "Highlight");
		pick("optionspicker", "opacitypicker", "Opacity 80%", "Lighter", "Stronger", "Opacity 20%");
		drag(layer, 20, 20, 80, 40);
		int highlight = layer.m_image.getRGB(50, 30);
		assertTrue((highlight >> 16 & 255) > 180, "the highlight is not as strong as picked: " + Integer.toHexString(highlight));
		// The text area tool (key 8): Options offers text sizes, Size 48 is picked; a click at
		// (160,200) opens its text box in that size; "Hi" typed, Esc.
		key(layer, KeyEvent.VK_8);
		pick("optionspicker", "fontpicker", "Size 48", "Size 14", "Size 22");
		EventQueue.invokeAndWait(() -> {
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 160, 200, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 160, 200, 1, false, MouseEvent.BUTTON1));
		});
		UndoableTextPane text = (UndoableTextPane) waitFor(is(UndoableTextPane.class, null));
		assertNotNull(text, "the click opened no text box");
		assertEquals(48, text.getFont().getSize(), "the text box is not in the size picked");
		EventQueue.invokeAndWait(() -> {
			text.replaceSelection("Hi");
		});
		// The text box tells the layer of its text later on the event thread.
		EventQueue.invokeAndWait(() -> {
		});
		EventQueue.invokeAndWait(() -> {
			text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, (char) 27));
		});
		assertTrue(waitUntil(() -> find(is(UndoableTextPane.class, null)) == null, 5000), "Esc did not close the text box");
		assertTrue(white(layer.m_image) > 50, "the text is not on the layer");
		Point middle = new Point(200, 150);
		SwingUtilities.convertPointToScreen(middle, layer);
		robot.mouseMove(middle.x, middle.y);
		waitUntil(() -> layer.getMousePosition() != null, 5000);
		key(layer, KeyEvent.VK_I);

		// Resume: the recording goes on with the layer; a second of it, then the annotate hot key
		// pressed on the X server closes the layer while recording.
		click(waitFor(is(ItemService.ItemComponent.class, "item.rec2")));
		assertTrue(waitUntil(DrawZoomTest::counting, 10000), "Resume started no countdown");
		countdown();
		Thread.sleep(1000);
		TestSession.pressHotKey("ALT-M");
		assertTrue(waitUntil(() -> !drawing(), 5000), "the hot key did not close the layer");

		// Draw pauses and opens the layer again; Draw closes it and the recording goes on.
		clickUntil("item.drawzoom", DrawZoomTest::drawing, "Draw opened no drawing layer");
		clickUntil("item.drawzoom", () -> !drawing(), "Draw did not close the layer");
		assertNotNull(waitFor(is(ItemService.ItemComponent.class, "item.pause")), "closing the layer did not go on recording");
		clickUntil("item.done", () -> body.activeTool != null, "Done did not end the take");
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body edited = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again after Record more");

		// A frame of the inserted part shows the box zoomed twice (its left edge at 100, green inside) and the text.
		boolean boxed = false;
		for (long t = 0; t < edited.editSession.getDuration() && !boxed; t += 100) {
			BufferedImage frame = frame(edited, t);
			boxed = frame != null && red(frame.getRGB(101, 150)) && !red(frame.getRGB(150, 150)) && !red(frame.getRGB(60, 150)) && white(frame) > 50;
		}
		assertTrue(boxed, "no frame of the recording shows the zoomed box and text");
	}

	/** A size picked from Options while a text box is open changes that text, and the event thread does not fail on it. */
	@Test
	void aSizePickedWithATextBoxOpenChangesItsText() throws Exception {
		recordMoreAndDraw();
		AnnotationPlayImageContainer layer = (AnnotationPlayImageContainer) find(is(AnnotationPlayImageContainer.class, null));
		// The text area tool (key 8) in Size 14; a click at (160,200) opens its text box, "Hi" typed.
		key(layer, KeyEvent.VK_8);
		pick("optionspicker", "fontpicker", "Size 14");
		EventQueue.invokeAndWait(() -> {
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 160, 200, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 160, 200, 1, false, MouseEvent.BUTTON1));
		});
		UndoableTextPane text = (UndoableTextPane) waitFor(is(UndoableTextPane.class, null));
		assertNotNull(text, "the click opened no text box");
		EventQueue.invokeAndWait(() -> text.replaceSelection("Hi"));
		// Size 48 picked with the box open (the font menu's close also closes the box): the text
		// shows on the layer in that size ("Hi" in Size 14 makes about 1200 white pixels, in 48
		// about 4900), and no event failed.
		pick("optionspicker", "fontpicker", "Size 48");
		assertTrue(waitUntil(() -> white(layer.m_image) > 3000, 5000), "the size picked did not change the text: " + white(layer.m_image));
		Thread.sleep(500);
		assertEquals(List.of(), session.failedEvents(), "the size picked with a text box open failed on the event thread");
	}

	/** Draw clicked once while the zoom that I started is still moving closes the layer once the zoom is out. */
	@Test
	void drawClickedWhileTheZoomMovesClosesTheLayer() throws Exception {
		Edit2Body body = recordMoreAndDraw();
		AnnotationPlayImageContainer layer = (AnnotationPlayImageContainer) find(is(AnnotationPlayImageContainer.class, null));
		Point middle = new Point(200, 150);
		SwingUtilities.convertPointToScreen(middle, layer);
		new Robot().mouseMove(middle.x, middle.y);
		waitUntil(() -> layer.getMousePosition() != null, 5000);
		// I zooms in over 800 ms; Draw is clicked 300 ms into it.
		key(layer, KeyEvent.VK_I);
		Thread.sleep(300);
		click(waitFor(is(ItemService.ItemComponent.class, "item.drawzoom")));
		assertTrue(waitUntil(() -> !drawing(), 5000), "Draw clicked while the zoom moved did not close the layer");
		clickUntil("item.done", () -> body.activeTool != null, "Done did not end the take");
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again after Record more");
	}

	/** A new recording's edit screen, Record more, and once its countdown is over Draw's layer on its still. */
	private Edit2Body recordMoreAndDraw() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(400, 300, Color.BLUE), TestSession.image(400, 300, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		new Robot().mouseMove(0, 0);
		screen(Color.GREEN);
		click(waitFor(is(EditButton.class, "recmore")));
		// Ready, the bar shows its settings menu (Rec is enabled then); its x closes it.
		click(waitFor(is(EditButton.class, "item.settings.menu.titlebar.action")));
		click(waitFor(is(ItemService.ItemComponent.class, "item.rec2")));
		assertTrue(waitUntil(DrawZoomTest::counting, 10000), "Record started no countdown");
		countdown();
		// Draw, on the bar once the countdown is over.
		clickUntil("item.drawzoom", DrawZoomTest::drawing, "Draw opened no drawing layer");
		AnnotationPlayImageContainer layer = (AnnotationPlayImageContainer) find(is(AnnotationPlayImageContainer.class, null));
		// The layer laid out at its size (its resize redraws the still) before the user draws.
		assertTrue(waitUntil(() -> layer.m_image != null, 5000), "the layer shows no still");
		return body;
	}

	/**
	 * A click on the bar's item until done holds: the bar builds its items anew as the recorder's
	 * state changes, and a click on one it just replaced goes nowhere.
	 */
	private static void clickUntil(String item, BooleanSupplier done, String message) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Component c = find(is(ItemService.ItemComponent.class, item));
			if (c != null)
				click(c);
			waitUntil(done, 1000);
		}
		assertTrue(done.getAsBoolean(), message);
	}

	/** The layer's control (Options, the tool menu) clicked once, its menu (menu) offering the entries offered, and the entry picked picked. */
	private static void pick(String control, String menu, String picked, String... offered) throws Exception {
		click(waitFor(is(EditButton.class, "drawzoom.controls." + control)));
		assertTrue(waitUntil(() -> find(button(picked, "drawzoom." + menu + ".menu.entry")) != null, 5000), control + " at one click offers no " + picked);
		for (String entry : offered)
			assertNotNull(find(button(entry, "drawzoom." + menu + ".menu.entry")), control + " offers no " + entry);
		click(find(button(picked, "drawzoom." + menu + ".menu.entry")));
	}

	private static boolean drawing() {
		return find(is(AnnotationPlayImageContainer.class, null)) != null;
	}

	/** Whether the recorder's countdown shows over the capture area (400x300). */
	private static boolean counting() {
		return Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w.getWidth() == 400 && w.getHeight() == 300
				&& all(w, c -> c instanceof AnnotationPlayImageContainer).isEmpty());
	}

	/** The recorder's three second countdown, waited for until it is over. */
	private static void countdown() throws InterruptedException {
		assertTrue(waitUntil(() -> !counting(), 10000), "the countdown does not end");
	}

	/** A key released as the user types it where the layer's window has the focus. */
	private static void key(Component layer, int code) throws Exception {
		Window window = SwingUtilities.getWindowAncestor(layer);
		EventQueue.invokeAndWait(() -> window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, (char) code)));
	}

	/** How many pixels show the text box's white. */
	private static int white(BufferedImage image) {
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				int rgb = image.getRGB(x, y);
				count += (rgb >> 16 & 255) > 230 && (rgb >> 8 & 255) > 230 && (rgb & 255) > 230 ? 1 : 0;
			}
		return count;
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

	/**
	 * The text area tool (key 8): a text area dragged out from (60,40) to (220,120) opens its text box
	 * over that rectangle; "Hi" typed there shows on the layer, and a box drawn next shows too; one
	 * drawn after a colour picked with Color's Pick is in that colour.
	 * Draw, then Done, end the take.
	 */
	@Test
	void aTextAreaDraggedOutIsTypedIntoAndAShapeDrawnNextShows() throws Exception {
		Edit2Body body = recordMoreAndDraw();
		AnnotationPlayImageContainer layer = (AnnotationPlayImageContainer) find(is(AnnotationPlayImageContainer.class, null));
		key(layer, KeyEvent.VK_8);
		drag(layer, 60, 40, 220, 120);
		UndoableTextPane text = (UndoableTextPane) waitFor(is(UndoableTextPane.class, null));
		assertNotNull(text, "the drag opened no text box");
		Point corner = new Point(60, 40);
		SwingUtilities.convertPointToScreen(corner, layer);
		Point box = SwingUtilities.getWindowAncestor(text).getLocationOnScreen();
		assertTrue(Math.abs(box.x - corner.x) < 20 && Math.abs(box.y - corner.y) < 20, "the text box is not over the dragged rectangle: " + box + ", " + corner);
		EventQueue.invokeAndWait(() -> text.replaceSelection("Hi"));
		EventQueue.invokeAndWait(() -> {
		});
		EventQueue.invokeAndWait(() -> text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, (char) 27)));
		assertTrue(waitUntil(() -> find(is(UndoableTextPane.class, null)) == null, 5000), "Esc did not close the text box");
		assertTrue(white(layer.m_image.getSubimage(40, 20, 200, 120)) > 50, "the text is not on the layer where it was dragged out");
		key(layer, KeyEvent.VK_4);
		drag(layer, 250, 180, 350, 260);
		assertTrue(red(layer.m_image.getRGB(250, 220)), "the box drawn next does not show");
		// Color's Pick shows the eyedropper at the pointer; its click takes the still's green there,
		// and a box drawn after it is green, not the default red.
		Point middle = new Point(200, 150);
		SwingUtilities.convertPointToScreen(middle, layer);
		new Robot().mouseMove(middle.x, middle.y);
		click(waitFor(is(EditButton.class, "drawzoom.controls.colorpicker")));
		click(waitFor(is(EditButton.class, "colorpicker.eyedropper")));
		Component dropper = waitFor(is(JEyeDropper.ContentButton.class, null));
		assertNotNull(dropper, "Pick showed no eyedropper");
		click(dropper);
		drag(layer, 20, 180, 120, 260);
		assertEquals(Color.GREEN.getRGB(), layer.m_image.getRGB(20, 220), "the box drawn after Pick is not in the picked colour");
		// The colour is kept for the next layer: red again from the swatch.
		click(waitFor(is(EditButton.class, "drawzoom.controls.colorpicker")));
		click(waitFor(button("ff0000", "colorpicker.color.entries.entry")));
		// Draw closes the layer and the recording goes on; Done ends the take.
		clickUntil("item.drawzoom", () -> !drawing(), "Draw did not close the layer");
		clickUntil("item.done", () -> body.activeTool != null, "Done did not end the take");
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again after Record more");
	}

	private static void drag(Component layer, int x0, int y0, int x1, int y1) throws Exception {
		EventQueue.invokeAndWait(() -> {
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x0, y0, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), 0, x1, y1, 1, false, MouseEvent.BUTTON1));
			layer.dispatchEvent(new MouseEvent(layer, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x1, y1, 1, false, MouseEvent.BUTTON1));
		});
	}
}
