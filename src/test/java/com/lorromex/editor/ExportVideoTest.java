package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.userdata.LocationObject;

/**
 * Export, from the start: a recording opened in the preview, renamed and its timeline clicked at
 * its end and its start, is saved whole through the preview's form (Video File, a folder, Save) as
 * each type the Type menu offers. The encoder is
 * this machine's ffmpeg, which the stand-in server hands out at app.encoderUrl; each file plays
 * (ffmpeg reads it) for the recording's two seconds, red then blue. A second folder chosen on the
 * same form takes the next export; the header's task status then copies the file's path.
 */
class ExportVideoTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void recordingIsSavedAsEachTypeTheMenuOffers() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openInPreview(rec);

		// The recording is renamed in the preview's name field.
		JTextField name = (JTextField) waitFor(is(JTextField.class, null));
		enter(name, "Demo");
		assertEquals("Demo", rec.getDirName(), "the recording was not renamed");

		// A click on the timeline at its end (its last frame), then at its start, keeps the whole recording to export.
		TestSession.playheadTo(2000);
		TestSession.playheadTo(0);

		// Video File: the file is named after the recording; Save with no folder asks for one.
		clickLater(waitFor(button("Video File", null)));
		waitUntil(() -> find(button(null, "edit2preview.pro.form.loading")) == null, 10000);
		assertNotNull(waitFor(button("File name: Demo", null)), "the file is not named after the recording");
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		assertNotNull(waitFor(withText("First choose folder")), "Save with no folder says nothing");
		assertNull(Editor.currentTask, "Save with no folder started an export");

		File folder = new File(session.home(), "videos");
		TestSession.chooseExportFolder(folder);
		assertNotNull(waitFor(button("Folder: videos", null)), "no button Folder: videos");

		for (String type : new String[] { "MP4", "AVI", "FLV", "GIF" }) {
			if (find(button("Type: " + type, null)) == null) {
				clickLater(waitFor(button("Type: ", null)));
				clickLater(waitFor(button(type, "edit2.sidebar.publishing.select.entry")));
			}
			assertNotNull(waitFor(button("Type: " + type, null)), "the form does not show Type: " + type);
			Editor.TaskStatus task = saveExport(type + " export", 30000);
			assertEquals(100, task.task.getProgress(), type);

			File file = new File(folder, "Demo." + type.toLowerCase());
			assertTrue(file.isFile(), "no " + file.getName());
			String probe = TestSession.run("ffprobe", "-v", "error", "-count_frames", "-show_entries", "stream=r_frame_rate,nb_read_frames:format=duration", "-of", "flat", file.getPath());
			assertTrue(Math.abs(Double.parseDouble(value(probe, "format.duration")) - 2.0) < 0.1, file.getName() + ": " + probe);
			if (!type.equals("GIF")) {
				// The encoder runs at the rate the edit's frames come at.
				assertEquals("25/1", value(probe, "streams.stream.0.r_frame_rate"), probe);
				assertEquals("50", value(probe, "streams.stream.0.nb_read_frames"), probe);
			}
			assertTrue(TestSession.isNear(TestSession.frameAt(file, "0.5"), 0xff0000), file.getName() + " does not start red");
			assertTrue(TestSession.isNear(TestSession.frameAt(file, "1.5"), 0x0000ff), file.getName() + " does not end blue");
		}
		// Save again onto Demo.gif warns and writes nothing; a Save after the warning's half second overwrites.
		Editor.TaskStatus last = Editor.currentTask;
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		assertNotNull(waitFor(withText("This file already exists")), "Save onto an existing file shows no overwrite warning");
		assertSame(last, Editor.currentTask, "Save onto an existing file started an export");
		Thread.sleep(600);
		saveExport("the overwrite", 30000);
		// A second export from the same form, to another folder, is written there.
		File other = new File(session.home(), "other");
		TestSession.chooseExportFolder(other);
		assertNotNull(waitFor(button("Folder: other", null)), "no button Folder: other");
		saveExport("export to the other folder", 30000);
		assertTrue(new File(other, "Demo.gif").isFile(), "no Demo.gif in the other folder");
		// Save with the file name cleared names the file after the recording again and warns before overwriting it.
		clickLater(waitFor(button("File name: Demo", null)));
		enter((JTextField) waitFor(withText("Demo").and(c -> c.getClass().getSimpleName().equals("PlaceholderTextField"))), "");
		last = Editor.currentTask;
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		assertNotNull(waitFor(withText("This file already exists")), "Save with the file name cleared shows no overwrite warning");
		assertSame(last, Editor.currentTask, "Save with the file name cleared started an export");
		// The header's task status opens its menu; Copy path puts the saved file's path on the clipboard.
		clickLater(waitFor(button("Video saved", "editor.header.task.progress")));
		assertNotNull(waitFor(button("Show in folder", "editor.header.task.progress.entry")), "the task status menu offers no Show in folder");
		clickLater(waitFor(button("Copy path", "editor.header.task.progress.entry")));
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals(new File(other, "Demo.gif").getPath(), copied, "Copy path put no path of the file on the clipboard");
		assertEquals(List.of(), session.failedEvents(), "the event thread failed");
		// The rename left no folder under the recording's old name.
		String[] folders = rec.getDir().getParentFile().list();
		assertArrayEquals(new String[] { "Demo" }, folders);
	}

	/** The value of key in ffprobe's flat output. */
	private static String value(String probe, String key) {
		for (String line : probe.split("\n"))
			if (line.startsWith(key + "="))
				return line.substring(key.length() + 1).replace("\"", "");
		return fail("ffprobe tells no " + key + ": " + probe);
	}

	/** The preview's form: Save, and the export's task once it ended, waited for up to ms; it started and completed (what is its name in the failures). */
	static Editor.TaskStatus saveExport(String what, long ms) throws Exception {
		Editor.TaskStatus before = Editor.currentTask;
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		waitUntil(() -> Editor.currentTask != before && Editor.currentTask.status.ordinal() > Editor.TaskStatus.Status.inprogress.ordinal(), ms);
		Editor.TaskStatus task = Editor.currentTask;
		assertNotSame(before, task, "Save started no " + what);
		assertEquals(Editor.TaskStatus.Status.completed, task.status, what + ": " + task.task.getErrorText());
		return task;
	}
}
