package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValue;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.TestSession;
import com.lorromex.display.ControlFrameV2;
import com.lorromex.display.EditButton;
import com.lorromex.editor.CaptureSession;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * Show cursor and Cursor style, from the recorder's start: a recording made while the pointer moves over the screen
 * shows the cursor in the edit screen's frames; Show cursor turned off takes it out of the whole
 * video, and on again brings it back; Cursor style's halo turned off leaves the cursor without it.
 * A click made while recording (the native listener's) shows its click highlight in the played
 * frames until Cursor style's left click highlight is turned off. Cursor style's tabs and values
 * show their titles.
 */
class CursorDisplayTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordedCursorHiddenForTheWholeVideoShownAgainItsHaloAndClickHighlightTurnedOff() throws Exception {
		// More settings' Count Down Off: recorded from Rec on (after a countdown the recorder drops frames of its red flash colour).
		new CaptureConfig().setRecordClicks(false);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.waitForBody(RecordingsBody.class, null, "the library did not open");
		link("change-state:recorder");
		TestSession.waitForBody(RecorderBody.class, null, "Record does not open the recorder");
		screen(Color.RED);
		// While recording (past its countdown), the pointer moves over the middle of the screen (in
		// the capture area), its left button clicked early on and held as a hand holds it, over a
		// few frames (the mouse is sampled on its own clock, so a press released within one frame
		// may fall between two frames; the click highlight is gone well before 1 s); then Done.
		Robot robot = new Robot();
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		int cx = size.width / 2 - 60, cy = size.height / 2 - 30;
		robot.mouseMove(cx, cy);
		Object bar = TestSession.clickFirstItem();
		LocationObject rec = CaptureSession.getLocation();
		session.track(rec);
		TestSession.recorded(200);
		for (int i = 0; i < 12; i++) {
			robot.mouseMove(cx + i * 10, cy + i * 5);
			if (i == 1)
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			if (i == 2)
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(120);
		}
		EventQueue.invokeAndWait(() -> ((ControlFrameV2) bar).stopRecordingSafely());
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done does not open the recording");
		link("change-state:recordings");
		Edit2Body body = TestSession.openEditScreen(rec);
		assertTrue(notRed(body, 1000) > 20, "the recorded cursor does not show in the edit screen's frames");

		// Show cursor off: the cursor is gone from the whole video; on again: it is back.
		click(waitFor(is(EditButton.class, "edit2.sidebar.display.useCursor")));
		assertTrue(waitUntil(() -> notRed(200) == 0 && notRed(1000) == 0, 10000), "the hidden cursor still shows");
		click(waitFor(is(EditButton.class, "edit2.sidebar.display.useCursor")));
		assertTrue(waitUntil(() -> notRed(1000) > 20, 10000), "the cursor shown again does not show");

		// Cursor style: its first value, the halo around the cursor (on by default), turned off: the
		// frames keep the cursor without its halo.
		int withHalo = notRed(1000);
		click(waitFor(is(EditButton.class, "edit2.sidebar.cursorstyle")));
		click(waitFor(button("Halo:", "edit2.editvaluecontrol")));
		assertTrue(waitUntil(() -> notRed(1000) > 20 && notRed(1000) < withHalo / 2, 10000), "the cursor's halo still shows: " + notRed(1000) + " pixels, " + withHalo + " with it");

		// The click made while recording shows its highlight in the played frames; Cursor style's
		// left click tab turns it (shown by default) off.
		assertTrue(waitUntil(() -> clickRing(rec.getDuration()) > 20, 10000), "no click highlight shows in the played frames");
		JTabbedPane tabs = (JTabbedPane) waitFor(is(JTabbedPane.class, null));
		click(waitFor(button("Left click", "edit2.editvaluecontrol.group")));
		assertTrue(waitUntil(() -> tabs.getSelectedIndex() == tabs.indexOfTab("cursor_left"), 5000), "the left click tab does not open");
		click(waitFor(button("Highlight:", "edit2.editvaluecontrol")));
		assertTrue(waitUntil(() -> clickRing(rec.getDuration()) == 0, 10000), "the click highlight turned off still shows");
	}

	/**
	 * The most pixels of the click highlight's colour (blue, on the red screen) in one frame, of
	 * the frames the edit screen shown now plays from the start up to duration; -1 while none shows.
	 */
	private static int clickRing(long duration) {
		Object body = Editor.getBody();
		if (!(body instanceof Edit2Body) || ((Edit2Body) body).editSession == null)
			return -1;
		FrameSource2 frames = (FrameSource2) ((Edit2Body) body).editSession.getVideoProvider().valueAt(0);
		int most = 0;
		for (TimedValue value; (value = (TimedValue) frames.nextFrame()) != null && value.getTime() < duration - 100;) {
			BufferedImage image = (BufferedImage) value.getValue();
			int count = 0;
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++) {
					Color c = new Color(image.getRGB(x, y));
					count += c.getBlue() > 150 && c.getRed() < 120 && c.getGreen() < 120 ? 1 : 0;
				}
			most = Math.max(most, count);
		}
		frames.close();
		return most;
	}

	/** notRed of the edit screen shown now (it opens again on an edit); -1 while none shows. */
	private static int notRed(long time) {
		Object body = Editor.getBody();
		return body instanceof Edit2Body && ((Edit2Body) body).editSession != null ? notRed((Edit2Body) body, time) : -1;
	}

	/** Pixels of the edited recording's frame at time that are not the red screen. */
	private static int notRed(Edit2Body body, long time) {
		FrameSource2 frames = (FrameSource2) body.editSession.getVideoProvider().valueAt(time);
		TimedValue value = (TimedValue) frames.nextFrame();
		assertNotNull(value, "no frame at " + time);
		BufferedImage image = (BufferedImage) value.getValue();
		frames.close();
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				count += (image.getRGB(x, y) & 0xffffff) != 0xff0000 ? 1 : 0;
		return count;
	}
}
