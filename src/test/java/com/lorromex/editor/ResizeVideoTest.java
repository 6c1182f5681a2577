package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;

import javax.swing.JSpinner;
import javax.swing.JFormattedTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.edit.EditController;
import com.lorromex.userdata.LocationObject;

/**
 * Resize video, from the start: the edit screen's Resize video menu sets a preset size, then a
 * typed width (the height follows the locked ratio); the exported video has the typed size.
 */
class ResizeVideoTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void presetAndTypedSizeResizeTheExportedVideo() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);

		// A preset.
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.resize")));
		click(waitFor(button("640 x 360", "edit2.sidebar.resize.entry")));
		assertTrue(waitUntil(() -> new Dimension(640, 360).equals(size(rec)), 10000), "the preset did not resize the video: " + size(rec));

		// A typed width; the locked ratio sets the height.
		// A menu does not open again within a second of closing: clicked again until it does.
		for (int i = 0; i < 5 && find(is(JSpinner.class, null)) == null; i++) {
			click(waitFor(enabled(EditButton.class, "edit2.sidebar.resize")));
			waitUntil(() -> find(is(JSpinner.class, null)) != null, 1500);
		}
		JSpinner width = (JSpinner) find(is(JSpinner.class, null));
		assertNotNull(width, "the menu has no size fields");
		// Typed, and taken as the field takes it when the focus leaves it.
		JFormattedTextField field = ((JSpinner.DefaultEditor) width.getEditor()).getTextField();
		EventQueue.invokeAndWait(() -> {
			field.setText("96");
			assertDoesNotThrow(() -> field.commitEdit());
		});
		assertEquals(96, width.getValue(), "the typed width was not taken");
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.resize.apply")));
		assertTrue(waitUntil(() -> new Dimension(96, 60).equals(size(rec)), 10000), "the typed size did not resize the video: " + size(rec));

		// The exported video has that size.
		click(waitFor(enabled(EditButton.class, "edit2.preview")));
		File folder = new File(session.home(), "videos");
		clickLater(waitFor(button("Video File", null)));
		TestSession.chooseExportFolder(folder);
		ExportVideoTest.saveExport("export", 30000);
		File[] videos = folder.listFiles();
		assertEquals(1, videos.length, "no one exported video");
		String probe = TestSession.run("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0", videos[0].getPath());
		assertEquals("96,60", probe.trim(), "the exported video is not of the typed size");
	}

	private static Dimension size(LocationObject rec) {
		return TestSession.onEdt(() -> EditController.fromLocation(rec, null).getVideoSize());
	}
}
