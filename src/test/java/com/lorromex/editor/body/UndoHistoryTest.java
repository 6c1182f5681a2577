package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.edit.EditController;
import com.lorromex.editor.EditorMain;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;

/**
 * The undo history, from the start: after the mic is turned off and the video resized, the edit
 * screen's History lists both edits; choosing the first brings back the video's own size while
 * the mic stays off. One Undo takes an added text away, one Redo brings it back. Cancel on a new
 * arrow drawn over an earlier one's span leaves the recording as it was: the earlier arrow stays in
 * the view, the export saves no more edits, and the recording reopened holds no more overlays.
 * Cancel on a new volume change over a kept one's span leaves the kept one in the view, and the
 * volume opened after it has its rows. Cancel in Zoom and in the image overlay editor brings the edit
 * screen back with no edit added.
 */
class UndoHistoryTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void historyListsTheEditsAndRestoresAnEarlierOne() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		TestSession.micAudio(rec);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);

		click(waitFor(is(EditButton.class, "edit2.sidebar.audio.mic")));
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.resize")));
		click(waitFor(button("640 x 360", "edit2.sidebar.resize.entry")));
		assertTrue(waitUntil(() -> new Dimension(640, 360).equals(size(rec)), 10000), "the video was not resized");

		click(waitFor(enabled(EditButton.class, "edit2.topbar.historylist")));
		assertNotNull(waitFor(button("History", "edit2.topbar.historylist.header")), "the history list's header does not say History");
		assertNotNull(waitFor(button("Resized", "edit2.topbar.historylist.entry")), "the history does not list the resize");
		EditButton audio = (EditButton) waitFor(button("Changed", "edit2.topbar.historylist.entry"));
		assertNotNull(audio, "the history does not list the mic turned off");
		click(audio);

		TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open on the chosen point");
		assertTrue(waitUntil(() -> new Dimension(64, 40).equals(size(rec)), 10000), "the earlier point does not have the video's own size: " + size(rec));
		assertFalse(TestSession.onEdt(() -> ModSelections.openReadOnly(rec.getTmpDir(), rec.getId()).getAudioSettings().isUsed(AudioType.mic)), "the mic turned off before is on again");
	}

	@Test
	void oneUndoTakesAnAddedTextAwayAndOneRedoBringsItBack() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		int before = selections(rec);

		click(waitFor(is(EditButton.class, "edit2.select.all")));
		click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
		click(waitFor(button("Text", "edit2.tool.addoverlay.entry")));
		assertTrue(waitUntil(() -> body.activeTool != null, 5000), "the text was not added");
		click(waitFor(is(EditButton.class, "edit2.tool.ok")));
		TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
		assertEquals(before + 1, selections(rec), "OK did not save the text");

		click(waitFor(enabled(EditButton.class, "edit2.undo")));
		assertTrue(waitUntil(() -> selections(rec) == before, 10000), "one Undo leaves the added text");
		click(waitFor(enabled(EditButton.class, "edit2.redo")));
		assertTrue(waitUntil(() -> selections(rec) == before + 1, 10000), "one Redo does not bring the text back");
	}

	@Test
	void cancelOnADrawnNewArrowLeavesTheRecordingAsItWas() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(320, 200, Color.WHITE), TestSession.image(320, 200, Color.WHITE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		int kept = 0;
		List<Object> shown = new ArrayList<>();

		// An arrow over all of it, kept by OK; then a second over the same span, drawn and cancelled.
		for (String last : new String[] { "edit2.tool.ok", "edit2.tool.cancel" }) {
			Edit2Body at = body;
			click(waitFor(is(EditButton.class, "edit2.select.all")));
			click(waitFor(is(EditButton.class, "edit2.tool.addoverlay")));
			click(waitFor(button("Arrow", "edit2.tool.addoverlay.entry")));
			assertTrue(waitUntil(() -> at.activeTool != null && at.overlayContainer.isShowing(), 10000), "the arrow was not added");
			Thread.sleep(500);
			Point o = at.overlayContainer.getLocationOnScreen();
			pointerDrag(new Point(o.x + at.overlayContainer.getWidth() / 2, o.y + at.overlayContainer.getHeight() / 2), 120, 64);
			click(waitFor(is(EditButton.class, last)));
			if (last.endsWith("ok")) {
				body = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
				kept = selections(rec);
				shown.addAll(body.editSession.getOverlayedSelections());
			}
		}
		// The view draws the kept arrow's own selection, no other.
		List<?> view = body.editSession.getOverlayedSelections();
		assertTrue(view.size() == shown.size() && shown.stream().allMatch(s -> view.stream().anyMatch(v -> v == s)), "the view does not show the kept arrow alone");

		// Saved as a GIF, and opened again from the library: the kept arrow alone.
		click(waitFor(is(EditButton.class, "edit2.preview")));
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Preview did not open the preview");
		TestSession.saveGif(new File(session.home(), "videos"));
		assertEquals(kept, selections(rec), "the export saved the cancelled arrow");
		link("change-state:recordings");
		assertEquals(shown.size(), TestSession.openEditScreen(rec).editSession.getOverlayedSelections().size(), "the reopened recording does not hold the kept arrow alone");
	}

	@Test
	void cancelOnANewVolumeOverAKeptOnesSpanLeavesTheKeptOne() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		TestSession.micAudio(rec);
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		List<Object> kept = new ArrayList<>();

		// A volume change over all of it, kept by OK; then a second over the same span, cancelled, and
		// a third, opened after that Cancel, cancelled too. Each opens with the microphone's row.
		for (String last : new String[] { "edit2.tool.ok", "edit2.tool.cancel", "edit2.tool.cancel" }) {
			Edit2Body at = body;
			click(waitFor(is(EditButton.class, "edit2.select.all")));
			click(waitFor(is(EditButton.class, "volume")));
			assertTrue(waitUntil(() -> at.activeTool != null, 10000), "the volume did not open");
			assertNotNull(waitFor(is(EditButton.class, "edit2.editvaluecontrol")), "the volume opened without its rows");
			click(waitFor(is(EditButton.class, last)));
			if (kept.isEmpty()) {
				body = TestSession.waitForBody(Edit2Body.class, body, "the edit screen did not open again");
				kept.addAll(body.editSession.getOverlayedSelections());
			}
		}
		Edit2Body at = body;
		List<?> view = body.editSession.getOverlayedSelections();
		assertTrue(waitUntil(() -> at.activeTool == null && view.size() == kept.size() && kept.stream().allMatch(s -> view.stream().anyMatch(v -> v == s)), 5000), "Cancel took the kept volume out of the view");
	}

	@Test
	void cancelInZoomAndInTheImageOverlayEditorLeavesTheRecordingAsItWas() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.GRAY), TestSession.image(64, 40, Color.GRAY));
		session.start(EditorMain.class.getName(), "showManager=true");
		Edit2Body body = TestSession.openEditScreen(rec);
		int before = selections(rec);
		for (String tool : new String[] { "edit2.tool.zoom", "edit2.tool.overlayimg" }) {
			click(waitFor(is(EditButton.class, tool)));
			assertNotNull(waitFor(c -> c.getClass().getName().matches(".*(ZoomPlayImageContainer|ModSelectedOverlayImgEditor\\$OverlayPlayImageContainer)")), tool + " shows no editor");
			click(waitFor(is(EditButton.class, "edit2.tool.cancel")));
			body = TestSession.waitForBody(Edit2Body.class, body, tool + "'s Cancel did not bring the edit screen back");
			assertEquals(before, selections(rec), tool + "'s Cancel kept an edit");
		}
	}

	/** The recording's edits saved, counted. */
	private static int selections(LocationObject rec) {
		return TestSession.onEdt(() -> ModSelections.openReadOnly(rec.getTmpDir(), rec.getId()).selectionCount());
	}

	private static Dimension size(LocationObject rec) {
		return TestSession.onEdt(() -> EditController.fromLocation(rec, null).getVideoSize());
	}
}
