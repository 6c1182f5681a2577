package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * A new overlay's handle dragged with the mouse, from the start: a text from the Add overlay menu
 * grows as its upper right corner is dragged, and the played frame shows it so after OK.
 */
class OverlayHandleDragTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void draggingANewOverlaysCornerResizesIt() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Text", "edit2.tool.addoverlay.entry")));
		assertTrue(waitUntil(() -> body.activeTool != null && body.selectedOverlay != null && body.overlayContainer.isShowing(), 10000), "the text was not added");
		Overlay text = body.selectedOverlay;
		// Once the view has laid it out: where it shows stays put.
		Rectangle[] last = new Rectangle[1];
		waitUntil(() -> { Rectangle now = shown(body, text); boolean same = now.equals(last[0]); last[0] = now; return same; }, 5000);
		Rectangle before = shown(body, text);

		// The mouse presses the upper right corner where it shows and drags it 40 pixels up.
		Point corner = new Point();
		EventQueue.invokeAndWait(() -> {
			Point at = body.overlayContainer.getLocationOnScreen();
			corner.setLocation(at.x + before.x + before.width, at.y + before.y);
		});
		Robot robot = new Robot();
		robot.setAutoDelay(50);
		robot.mouseMove(corner.x, corner.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 8; i++)
			robot.mouseMove(corner.x + i * 5, corner.y - i * 5);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		assertTrue(waitUntil(() -> shown(body, text).height > before.height + 20, 5000), "the dragged corner did not resize the text: " + before + " -> " + shown(body, text));

		// OK: the played frame shows the bigger text.
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		Edit2Body done = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
		int[] rows = new int[1];
		assertTrue(waitUntil(() -> (rows[0] = redRows(playedAt(done, 1000))) > before.height + 20, 10000), "the played frame does not show the text resized: " + rows[0] + " rows of it, " + before.height + " before");
	}

	/** How many rows of img hold red pixels (the text's callout). */
	private static int redRows(BufferedImage img) {
		int rows = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) {
				Color c = new Color(img.getRGB(x, y));
				if (c.getRed() > 170 && c.getGreen() < 90 && c.getBlue() < 90) {
					rows++;
					break;
				}
			}
		return rows;
	}

	/** The frame that the edit screen's video plays at time. */
	private static BufferedImage playedAt(Edit2Body body, long time) {
		FrameSource2 frames = (FrameSource2) body.editSession.getVideoProvider().valueAt(time);
		TimedValue played = frames.nextFrame();
		frames.close();
		return (BufferedImage) played.getValue();
	}

	/** Where overlay shows in the edit screen's overlay view. */
	private static Rectangle shown(Edit2Body body, Overlay overlay) {
		Rectangle[] shown = new Rectangle[1];
		try {
			EventQueue.invokeAndWait(() -> shown[0] = body.overlayContainer.getOverlayShape(overlay).getBounds());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return shown[0];
	}
}
