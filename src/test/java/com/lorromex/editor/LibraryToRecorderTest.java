package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.editor.body.Edit2PreviewBody;
import com.lorromex.editor.body.RecorderBody;
import com.lorromex.editor.body.RecordingsBody;
import com.lorromex.userdata.LocationObject;

/**
 * The ways out of the library, from the starts: its header's Record link to the recorder and, from
 * the preview of the new recording, back, twice (both takes kept); SOMEditorFrame's title and its
 * footer's Publish history.
 */
class LibraryToRecorderTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordFromTheLibraryAndComeBack() throws Exception {
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.waitForBody(RecordingsBody.class, null, "the library did not open");
		screen(Color.RED);
		LocationObject first = take();
		// A new screen over the editor's window, which Done brought to the front.
		screen(Color.BLUE);
		LocationObject second = take();
		assertNotEquals(first.getId(), second.getId(), "the second take went into the first one");
		assertNotNull(waitFor(TestSession.libraryEntry(first)), "the library lost the first take");
		assertEquals(0xff0000, centre(first), "the first take does not play its own pictures");
		assertEquals(0x0000ff, centre(second), "the second take does not play its own pictures");
	}

	/** The library header's Record link, a recording, Done, and its preview's way back to the library, which shows it. */
	private LocationObject take() throws Exception {
		link("change-state:recorder");
		TestSession.waitForBody(RecorderBody.class, null, "Record does not open the recorder");
		LocationObject rec = session.record(1500);
		TestSession.waitForBody(Edit2PreviewBody.class, null, "Done does not open the recording");
		link("change-state:recordings");
		TestSession.waitForBody(RecordingsBody.class, null, "the preview has no way back to the library");
		assertNotNull(waitFor(TestSession.libraryEntry(rec)), "the library does not show the new recording");
		return rec;
	}

	private static int centre(LocationObject rec) throws Exception {
		BufferedImage image = TestSession.frames(rec).get(0).getImage();
		return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xffffff;
	}

	@Test
	void somEditorFrameShowsItsTitleAndPublishHistory() throws Exception {
		session.startEditorFrame("recordings");
		JFrame frame = (JFrame) waitFor(is(JFrame.class, null));
		assertNotNull(frame, "no editor window");
		assertEquals("Screen Recorder", frame.getTitle());
		assertNotNull(waitFor(withText("change-state:recorder")), "the library's header has no way to the recorder");

		link("showhistory");
		assertTrue(waitUntil(EditorManager::isPublishHistoryDisplay, 10000), "Publish history does not show the history");
		link("showhistory");
		assertTrue(waitUntil(() -> !EditorManager.isPublishHistoryDisplay(), 10000), "the same link does not go back");
	}
}
