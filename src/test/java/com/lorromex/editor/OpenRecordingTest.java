package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.PreviewPlayImageContainer;
import com.lorromex.common.TestSession;
import com.lorromex.display.ItemService;
import com.lorromex.display.ToolItem;
import com.lorromex.edit.EditControls;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * Play back and edit, from the start: a recording written as the recorder writes it shows in the
 * library, and a click on it opens it in the preview screen with its frames.
 */
class OpenRecordingTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordingShowsInLibraryAndOpensInPreview() throws Exception {
		// The recorder's output: a new recording in the app folder, its frames and capture details.
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");

		Component entry = waitFor(TestSession.libraryEntry(rec));
		assertNotNull(entry, "the library shows no entry for the recording");
		assertTrue(entry.getWidth() > 0 && entry.getHeight() > 0, "the entry is not laid out");
		click(entry);

		waitUntil(() -> Editor.getBody() instanceof Edit2PreviewBody && find(is(PreviewPlayImageContainer.class, null)) != null, 20000);
		assertTrue(Editor.getBody() instanceof Edit2PreviewBody, "the recording did not open: " + Editor.getBody());
		Component screen = find(is(PreviewPlayImageContainer.class, null));
		assertNotNull(screen, "the preview shows no picture area");
		assertEquals(2000L, ((Recording) rec).getDuration());

		// Play on the player bar: the position moves on.
		Component play = find(is(ItemService.ItemComponent.class, "item.play"));
		assertNotNull(play, "the player bar shows no Play item");
		click(play);
		assertTrue(waitUntil(() -> TestSession.position() > 0, 5000), "Play did not move the position");
		// The bar's time label follows the position while playing.
		ToolItem time = EditControls.getInstance().findItem("item.time");
		waitUntil(() -> TestSession.position() >= 1200, 3000);
		waitUntil(() -> !time.getText()[0].startsWith("0:00"), 500);
		assertEquals("0:01 / 0:02", time.getText()[0], "the time label does not follow playback");
		// The same item pauses, so the recording is not playing when the test removes it.
		Thread.sleep(200);
		click(play);
	}

	@Test
	void zoomBarShowsThePlayheadOverItsThumb() throws Exception {
		// Ten seconds, so that the 6x zoom's thumb spans less than the whole bar (a full one is not drawn).
		BufferedImage[] seconds = new BufferedImage[10];
		Arrays.fill(seconds, TestSession.image(64, 40, Color.RED));
		LocationObject rec = session.newRecording(seconds);
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openInPreview(rec);
		EventQueue.invokeAndWait(() -> EditControls.getInstance().toggleZoom());
		click(waitFor(button("6x", null)));
		Component bar = waitFor(c -> c.getClass().getSimpleName().equals("TimeMarkerScrollBar") && c.isShowing() && c.getWidth() > 100);
		assertNotNull(bar, "zooming shows no zoom bar");
		// At position 0 the light playhead line is at x 59, where the grey (#888888) thumb starts.
		assertTrue((paint(bar).getRGB(59, 15) & 0xff) > 0xc0, "the zoom bar's thumb hides the playhead");
	}

	@Test
	void recordingWithMicAudioPlays() throws Exception {
		// The recorder's output with mic audio: its audio file beside the frames, and its format in
		// the capture details. This machine has no line to play it on.
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		TestSession.micAudio(rec);
		session.start(EditorMain.class.getName(), "showManager=true");

		TestSession.openInPreview(rec);
		Component play = waitFor(is(ItemService.ItemComponent.class, "item.play"));
		assertNotNull(play, "the player bar shows no Play item");
		click(play);
		assertTrue(waitUntil(() -> TestSession.position() >= 1000, 10000), "the recording with mic audio does not play on");
		click(play);
	}
}
