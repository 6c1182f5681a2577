package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.TimedImage;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.MicSetup;
import com.lorromex.common.TestSession;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.ControlFrameV2;
import com.lorromex.display.ItemService;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * Record, Pause, Record again, then Done, from the recorder's start: the control bar's record
 * button captures what is on the screen (a red window, then a blue one while paused), the pause
 * keeps what was recorded before it, and the new recording opens in the preview screen with both,
 * where Play plays it.
 */
class RecordToEditorTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordPauseResumeDoneOpensTheWholeRecordingInThePreview() throws Exception {
		// More settings' Count Down Off: recorded from Rec on (after a countdown the recorder drops frames of its red flash colour).
		new CaptureConfig().setRecordClicks(false);
		JWindow screen = screen(Color.RED);
		// Without showManager the app starts in the recorder, whose control bar offers Record.
		session.start(EditorMain.class.getName());
		TestSession.clickFirstItem();
		Thread.sleep(1500);
		// Pause (the bar's first item while recording); the screen turns blue meanwhile.
		TestSession.clickFirstItem();
		Thread.sleep(1000);
		recolour(screen, Color.BLUE);
		LocationObject rec = session.record(1500);

		// Done: the recording opens in the preview screen of the shown editor.
		waitUntil(() -> Editor.getBody() instanceof Edit2PreviewBody && find(is(PreviewPlayImageContainer.class, null)) != null, 10000);
		assertNotNull(find(is(PreviewPlayImageContainer.class, null)), "the recording did not open in the preview: " + Editor.getBody());
		assertSame(rec, Editor.getCurrentLocation());
		assertTrue(rec.isValid(), "the recording has no frames");
		long duration = ((Recording) rec).getDuration();
		assertTrue(duration >= 2500 && duration < 6000, "duration " + duration);
		List<TimedImage> frames = TestSession.frames(rec);
		assertEquals(0xff0000, centre(frames.get(0)), "the recording does not start with what the screen showed before the pause");
		assertEquals(0x0000ff, centre(frames.get(frames.size() - 1)), "the recording does not end with what the screen showed after the pause");

		// Play moves the position on.
		Component play = find(is(ItemService.ItemComponent.class, "item.play"));
		assertNotNull(play, "the player bar shows no Play item");
		click(play);
		assertTrue(waitUntil(() -> TestSession.position() >= 500, 5000), "Play did not move the position");
		Thread.sleep(200);
		// The same item pauses, so the recording is not playing when the test removes it.
		click(play);
	}

	/**
	 * Record with the mic, then Done: the mic (the stand-in sound card's, giving a 22.05 kHz file of
	 * 440 Hz for 2 s, silence to 3.5 s, then 880 Hz) is in the recording's audio, as the editor
	 * plays it, at its times; while recording, the bar's mic item shows brighter in a tone than in
	 * the silence.
	 */
	@Test
	void recordWithTheMicKeepsItsSoundAtItsTimes() throws Exception {
		// More settings' Count Down Off: recorded from Rec on (after a countdown the recorder drops frames of its red flash colour).
		new CaptureConfig().setRecordClicks(false);
		session.set("standin.mic", session.tones().getPath());
		session.start(EditorMain.class.getName());
		// Rec once the bar has opened the mic's line and its settings menu's Microphone, greyed
		// meanwhile, is enabled again.
		Object bar = TestSession.controlBar(new Window[1]);
		Field mic = ControlFrame.class.getDeclaredField("micLine");
		mic.setAccessible(true);
		assertTrue(waitUntil(() -> {
			try {
				return mic.get(bar) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}, 10000), "the recorder found no mic");
		assertNotNull(waitFor(button("Microphone", null).and(Component::isEnabled)), "the settings menu's Microphone stays greyed");
		// Rec; the bar's mic item, as the bar paints it, in the silence (at 2.75 s) and in the 880 Hz
		// tone (at 4.75 s), then Done.
		TestSession.clickFirstItem();
		LocationObject rec = CaptureSession.getLocation();
		session.track(rec);
		TestSession.recorded(2750);
		int silence = micLevel();
		TestSession.recorded(4750);
		int tone = micLevel();
		TestSession.recorded(7000);
		EventQueue.invokeAndWait(() -> ((ControlFrameV2) bar).stopRecordingSafely());
		assertFalse(session.failedEvents().toString().contains("OverlayRepaintTask"), "the bar's mic level failed while recording");
		assertTrue(tone > silence, "the bar's mic item is no brighter in a tone (" + tone + ") than in the silence (" + silence + ")");
		waitUntil(() -> Editor.getBody() instanceof Edit2PreviewBody, 15000);
		assertTrue(Editor.getBody() instanceof Edit2PreviewBody, "Done did not open the recording: " + Editor.getBody());
		TestSession.assertTones(rec);
	}

	/**
	 * The mic chosen in the bar's settings menu while it is off (as a recording made without it
	 * leaves it), as a user chooses it: Microphone and Stand-in Mic with the pointer, OK in the
	 * mic's setup (whose press closes the Microphone menu, opened under the pointer, before the
	 * choice is kept), then Rec records its sound.
	 */
	@Test
	void theMicChosenFromTheBarsMenuIsRecorded() throws Exception {
		// More settings' Count Down Off: recorded from Rec on (after a countdown the recorder drops frames of its red flash colour).
		new CaptureConfig().setRecordClicks(false);
		session.set("standin.mic", session.tones().getPath());
		new CaptureConfig().setAudioEnabled(false);
		session.start(EditorMain.class.getName());
		pointerClick(waitFor(button("Microphone", null).and(Component::isEnabled)));
		pointerClick(waitFor(button("Stand-in Mic", null)));
		click(waitFor(formButton("OK").and(c -> SwingUtilities.getWindowAncestor(c) instanceof MicSetup)));
		assertTrue(waitUntil(() -> find(button("Stand-in Mic", null)) == null, 5000), "the Microphone menu stays open");
		LocationObject rec = session.record(1500);
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done did not open the recording");
		assertTrue(rec.getTmpDir().getAudioFile(rec.getId()).exists(), "the recording has no sound");
		assertEquals(880, TestSession.toneCrossings(rec), 20, "the recording has not the mic's 440 Hz tone");
	}

	/** The brightness (the sum of its channels) of the middle of the bar's mic item, as its window paints it. */
	private static int micLevel() throws Exception {
		Component item = waitFor(is(ItemService.ItemComponent.class, "item.micmonitor"));
		Window bar = SwingUtilities.getWindowAncestor(item);
		Point at = SwingUtilities.convertPoint(item, item.getWidth() / 2, item.getHeight() / 2, bar);
		int rgb = paint(bar).getRGB(at.x, at.y);
		return (rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255);
	}

	private static int centre(TimedImage frame) {
		BufferedImage image = frame.getImage();
		return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xffffff;
	}
}
