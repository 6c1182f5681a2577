package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;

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
 * the mic stays off. One Undo takes an added text away, one Redo brings it back.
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
		assertFalse(ModSelections.openReadOnly(rec.getTmpDir(), rec.getId()).getAudioSettings().isUsed(AudioType.mic), "the mic turned off before is on again");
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

	/** The recording's edits saved, counted. */
	private static int selections(LocationObject rec) {
		return ModSelections.openReadOnly(rec.getTmpDir(), rec.getId()).selectionCount();
	}

	private static Dimension size(LocationObject rec) {
		return EditController.fromLocation(rec, null).getVideoSize();
	}
}
