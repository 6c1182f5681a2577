package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.JPlayImageContainer;
import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.common.TestSession;
import com.lorromex.display.ItemService;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * The cut, from the start: a recording opened from the library goes from the preview to the edit
 * screen, the first second is selected and cut, and the edited recording is a second shorter and
 * plays from where the cut ends.
 */
class CutRecordingTest {

	private static final int RED = 0xff0000, BLUE = 0x0000ff;

	@RegisterExtension
	final TestSession session = new TestSession();
	private LocationObject rec;

	@Test
	void cutSelectionShortensTheRecordingAndPlaybackSkipsIt() throws Exception {
		start();
		Edit2Body body = TestSession.openEditScreen(rec);

		Component picture = waitFor(is(JPlayImageContainer.class, null));
		waitUntil(() -> centre(picture) == RED, 5000);
		assertEquals(RED, centre(picture), "the edit screen does not show the recording's first frame");

		// Click the timeline at one second, select from there to the start, Cut, OK.
		TestSession.playheadTo(1000);
		click(waitFor(is(EditButton.class, "edit2.select.tostart")));
		click(waitFor(is(EditButton.class, "cut")));
		waitUntil(() -> body.activeTool != null, 5000);
		assertNotNull(body.activeTool, "Cut opened no tool");
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));

		// The edit screen opens again on the cut recording: one second long, and playing it shows
		// the blue second only.
		Edit2Body cut = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open");
		assertEquals(1000L, cut.editSession.getDuration(), "the timeline is not shorter by the cut");
		Component cutPicture = waitFor(is(JPlayImageContainer.class, null));
		waitUntil(() -> centre(cutPicture) == BLUE, 5000);
		assertEquals(BLUE, centre(cutPicture), "the cut recording does not start with the frame after the cut");
		Component play = waitFor(is(ItemService.ItemComponent.class, "item.play"));
		click(play);
		assertTrue(waitUntil(cut::isPlaying, 2000), "Play did not start");
		boolean blue = false;
		for (int i = 0; i < 100 && cut.isPlaying(); i++) {
			int colour = centre(cutPicture);
			assertNotEquals(RED, colour, "playback shows the cut section at " + cut.position);
			blue |= colour == BLUE;
			Thread.sleep(20);
		}
		assertTrue(blue, "playback showed no frame after the cut");
		assertTrue(cut.position >= 960, "playback stopped before the end, at " + cut.position);
		assertTrue(waitUntil(() -> !cut.isPlaying(), 2000), "the edit screen still plays after the end of the recording");

		// Undo brings the cut second back, Redo cuts it again: each opens the edit screen anew.
		click(waitFor(is(EditButton.class, "edit2.undo")));
		Edit2Body undone = TestSession.waitForBody(Edit2Body.class, cut, "the edit screen did not open");
		assertEquals(2000L, undone.editSession.getDuration(), "Undo did not bring the cut section back");
		assertFalse(undone.undoButton.isEnabled(), "Undo stays enabled with nothing left to undo");
		click(waitFor(is(EditButton.class, "edit2.redo")));
		Edit2Body redone = TestSession.waitForBody(Edit2Body.class, undone, "the edit screen did not open");
		assertEquals(1000L, redone.editSession.getDuration(), "Redo did not cut the section again");
		assertFalse(redone.redoButton.isEnabled(), "Redo stays enabled with nothing left to redo");

		// Done: the preview plays the cut recording.
		click(waitFor(is(EditButton.class, "edit2.done")));
		Edit2PreviewBody preview = TestSession.waitForBody(Edit2PreviewBody.class, null, "Done did not go back to the preview");
		assertEquals(1000L, preview.editSession.getDuration(), "the preview plays the recording without the cut");
	}

	/** A stopped Play leaves the timeline working: the seek keys move the playhead, a seek during Play plays on to the end and Volume's Mic amplify opens; the preview's Play, with a seek during it, stops at its end. */
	@Test
	void playbackPausedAndResumedStopsAtTheEndAndPreviewGoesBack() throws Exception {
		start();
		TestSession.micAudio(rec);
		Edit2Body body = TestSession.openEditScreen(rec);
		Component play = waitFor(is(ItemService.ItemComponent.class, "item.play"));
		click(play);
		waitUntil(() -> body.isPlaying() && body.position >= 300, 2000);
		click(play);
		assertTrue(waitUntil(() -> !body.isPlaying(), 1000), "Play did not pause");
		assertTrue(body.position < 1900, "the pause came too late to test a resume: " + body.position);
		long paused = body.position;
		TestSession.run("xdotool", "key", "Right");
		assertTrue(waitUntil(() -> body.position > paused, 2000), "Right after a Stop did not move the playhead from " + paused);
		// Play within the seek keys' half second before their later seek (past the play button's 100 ms bounce guard); Right while it plays plays on.
		Thread.sleep(150);
		click(play);
		assertTrue(waitUntil(body::isPlaying, 2000), "Play did not resume");
		TestSession.run("xdotool", "key", "Right");
		assertTrue(waitUntil(() -> !body.isPlaying(), 4000), "the edit screen still plays after the end of the recording");
		assertTrue(body.position >= 1900, "playback stopped before the end, at " + body.position);
		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "volume")));
		waitUntil(() -> body.activeTool != null, 5000);
		EventQueue.invokeAndWait(() -> { });
		click(waitFor(is(EditButton.class, "edit2.editvaluecontrol")));
		assertNotNull(waitFor(is(EditButton.class, "edit2.amplifyeditvaluehandler.silence")), "Mic amplify did not open after a Play that ran to the end");
		click(waitFor(is(EditButton.class, "edit2.tool.cancel")));

		click(waitFor(is(EditButton.class, "edit2.preview")));
		Edit2PreviewBody preview = TestSession.waitForBody(Edit2PreviewBody.class, null, "Preview did not go back to the preview");
		Component previewPlay = waitFor(is(ItemService.ItemComponent.class, "item.play"));
		click(previewPlay);
		assertTrue(waitUntil(() -> preview.isPlaying() && preview.position >= 300, 2000), "the preview's Play did not start");
		// Right while the preview plays: it plays on from there to the end.
		TestSession.run("xdotool", "key", "Right");
		assertTrue(waitUntil(() -> !preview.isPlaying(), 4000), "the preview still plays after the end of the recording, at " + preview.position);
		long end = preview.position;
		assertTrue(end >= 1900, "the preview's Play stopped before the end, at " + end);
		TestSession.run("xdotool", "key", "Left");
		assertTrue(waitUntil(() -> preview.position < end, 2000), "Left after the preview's Play did not move the playhead from " + end);
	}

	/** With som.*.app.playspeed.enabled=true the preview's and the edit screen's bars have the play speed; its middle, 1.5x, clicked during the preview's Play, plays on at once half as fast again as the clock; the stop at the end puts it back to 1x, and the item shows it. */
	@Test
	void playSpeedSetDuringPlayPlaysFasterThanTheClock() throws Exception {
		BufferedImage red = TestSession.image(64, 40, Color.RED);
		rec = session.newRecording(red, red, red, red);
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.app.playspeed.enabled=true");
		Edit2PreviewBody preview = TestSession.openInPreview(rec);
		ItemService.ItemComponent speed = (ItemService.ItemComponent) waitFor(is(ItemService.ItemComponent.class, "item.PlaySpeed"));
		assertNotNull(speed, "the preview's bar has no play speed");
		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertTrue(waitUntil(() -> preview.isPlaying() && preview.position >= 300, 2000), "the preview's Play did not start");
		// 1.5x in the item's middle, clicked while the playhead stands on a frame: the player is already where the restart seeks.
		waitUntil(() -> preview.position % 200 == 0, 1500);
		click(speed);
		assertTrue(speed.getItem().getToggled(), "the play speed does not show a speed other than 1x");
		Thread.sleep(300);
		// The playhead from its first move after the restart to its last before the end, against the clock.
		long t0 = 0, p0 = -1, t = 0, p = -1;
		for (long q; preview.isPlaying(); Thread.sleep(2))
			if ((q = preview.position) != p && q < 3900) {
				p = q;
				t = System.nanoTime();
				if (p0 < 0) {
					t0 = t;
					p0 = p;
				}
			}
		assertEquals(1.5, (p - p0) * 1e6 / (t - t0), 0.05, "the preview does not play at 1.5x: " + (p - p0) + " ms in " + (t - t0) / 1000000 + " ms");
		// The stop at the end puts the speed back to 1x: the item shows it.
		assertTrue(waitUntil(() -> !speed.getItem().getToggled(), 2000), "the play speed shows 1.5x after the stop put the speed back to 1x");
		TestSession.editScreen();
		assertNotNull(waitFor(is(ItemService.ItemComponent.class, "item.PlaySpeed")), "the edit screen's bar has no play speed");
		assertTrue(session.failedEvents().isEmpty(), "the event thread failed: " + session.failedEvents());
	}

	/** With mic sound, the preview's Play at 1.5x ends at the recording's end, back at 1x; the speakers play the mic's tone (351 Hz, 702 zero crossings a second) at its pitch, in two thirds of the time. */
	@Test
	void playAtOneAndAHalfWithSoundEndsAndKeepsThePitch() throws Exception {
		File speakers = new File(session.home(), "speakers.wav");
		session.set("standin.mic", session.tones().getPath());
		session.set("standin.speakers", speakers.getPath());
		rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		TestSession.micAudio(rec);
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.app.playspeed.enabled=true");
		Edit2PreviewBody preview = TestSession.openInPreview(rec);
		ItemService.ItemComponent speed = (ItemService.ItemComponent) waitFor(is(ItemService.ItemComponent.class, "item.PlaySpeed"));
		click(speed);
		// Play past the bar's 100 ms bounce guard after the speed's click.
		Thread.sleep(150);
		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertTrue(waitUntil(preview::isPlaying, 2000), "Play did not start");
		assertTrue(waitUntil(() -> !preview.isPlaying() && !speed.getItem().getToggled(), 4000), "Play at 1.5x with sound did not end back at 1x, at " + preview.position);
		assertEquals(702, TestSession.wavCrossings(speakers, 0), 20, "the speakers do not play the tone at its pitch");
		assertEquals(2 * 88200 * 2 / 3, speakers.length() - 44, 4410, "the speakers do not play the two seconds in two thirds of the time");
	}

	/** The recording's length runs 200 ms past its last frame (blue, at 1800 ms): seeking there from the red start shows it. */
	@Test
	void lastFrameShowsAtTheEndInThePreviewAndTheEditScreen() throws Exception {
		start();
		Edit2PreviewBody body = TestSession.openInPreview(rec);
		Component preview = waitFor(is(PreviewPlayImageContainer.class, null));
		waitUntil(() -> centre(preview) == RED, 5000);
		EventQueue.invokeAndWait(() -> body.seekTo(2000, false));
		assertTrue(waitUntil(() -> centre(preview) == BLUE, 3000), "the preview does not show the last frame at its end");

		TestSession.editScreen();
		Component picture = waitFor(is(JPlayImageContainer.class, null));
		TestSession.playheadTo(0);
		waitUntil(() -> centre(picture) == RED, 5000);
		TestSession.playheadTo(2000);
		assertTrue(waitUntil(() -> centre(picture) == BLUE, 3000), "the edit screen does not show the last frame at its end");
	}

	/** The preview's Play with the playhead at the end plays from the start, as the edit screen's does, and stops at the end. */
	@Test
	void previewPlayAtTheEndPlaysFromTheStart() throws Exception {
		start();
		Edit2PreviewBody preview = TestSession.openInPreview(rec);
		EventQueue.invokeAndWait(() -> preview.seekTo(2000, false));
		click(waitFor(is(ItemService.ItemComponent.class, "item.play")));
		assertTrue(waitUntil(() -> preview.isPlaying() && preview.position < 1000, 2000), "Play at the end did not play from the start, at " + preview.position);
		assertTrue(waitUntil(() -> !preview.isPlaying(), 4000), "the preview still plays after the end of the recording, at " + preview.position);
	}

	@Test
	void deleteFromThePreviewRemovesTheRecordingFromTheLibrary() throws Exception {
		start();
		TestSession.openInPreview(rec);
		click(waitFor(is(EditButton.class, "edit2preview.form.delete")));
		// The confirmation's first option deletes.
		Component confirm = waitFor(is(EditButton.class, "tooltip.prompt.button"));
		assertNotNull(confirm, "Delete asked no confirmation");
		click(confirm);
		waitUntil(() -> Editor.getBody() instanceof RecordingsBody && !RecordingsBody.getItems().contains(rec), 10000);
		assertTrue(rec.isDeleted(), "the recording is not marked deleted");
		assertTrue(Editor.getBody() instanceof RecordingsBody, "Delete did not go back to the library: " + Editor.getBody());
		assertFalse(RecordingsBody.getItems().contains(rec), "the library still lists the deleted recording");
		waitUntil(() -> find(TestSession.libraryEntry(rec)) == null, 5000);
		assertNull(find(TestSession.libraryEntry(rec)), "the library still shows the deleted recording");
	}

	/** A two-second recording, red then blue, written as the recorder does, and the editor started on its library. */
	private void start() throws Exception {
		rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
	}

	private static int centre(Component c) {
		try {
			return paint(c).getRGB(c.getWidth() / 2, c.getHeight() / 2) & 0xffffff;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
