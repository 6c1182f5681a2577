package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.CaptureDetails;
import com.lorromex.FrameWriter;
import com.lorromex.TimedImage;
import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.Recording;

/**
 * What the editor's start joins besides its bodies, from EditorMain showManager=true: closing the
 * window during an export asks and goes on as chosen; the library's keys (Ctrl+F, Delete, Ctrl+Z);
 * with the backup on, the library's Back up and Remove from backup of the chosen recordings and its
 * Auto backup menu, against the stand-in's store.
 */
class EditorStartHandlersTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	/** The key pressed and released (with Ctrl held when modifiers say so), as a user types it. */
	private static void press(Component source, int modifiers, int key) {
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		long now = System.currentTimeMillis();
		queue.postEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, now, modifiers, key, KeyEvent.CHAR_UNDEFINED));
		queue.postEvent(new KeyEvent(source, KeyEvent.KEY_RELEASED, now, modifiers, key, KeyEvent.CHAR_UNDEFINED));
		if (modifiers != 0)
			queue.postEvent(new KeyEvent(source, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void libraryKeysSearchDeleteAndUndoTheDelete() throws Exception {
		session.standIn();
		LocationObject a = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		LocationObject b = session.newRecording(TestSession.image(64, 40, Color.GREEN), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true");
		Component entry = waitFor(TestSession.libraryEntry(a));
		assertNotNull(waitFor(TestSession.libraryEntry(b)), "the library shows no entry");

		Component library = find(is(null, "recordingsContainer"));
		EventQueue.invokeAndWait(library::requestFocusInWindow);
		press(library, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F);
		JTextField search = (JTextField) find(is(JTextField.class, null));
		assertTrue(waitUntil(search::isFocusOwner, 10000), "Ctrl+F does not put the focus in the search");

		EventQueue.invokeAndWait(entry::requestFocusInWindow);
		assertTrue(waitUntil(entry::isFocusOwner, 10000));
		press(entry, 0, KeyEvent.VK_DELETE);
		assertTrue(waitUntil(() -> find(TestSession.libraryEntry(a)) == null, 10000), "Delete does not remove the focused recording");
		assertNotNull(waitFor(TestSession.libraryEntry(b)), "Delete removed another recording");

		press(library, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z);
		assertNotNull(waitFor(TestSession.libraryEntry(a)), "Ctrl+Z does not bring the recording back");
	}

	@Test
	void closingDuringAnExportAsksAndTheExportGoesOnOrTheAppEnds() throws Exception {
		session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		// Ten minutes long, so that the export still runs when the window is closed.
		FrameWriter writer = new FrameWriter(rec.getTmpDir(), rec.getId(), new Dimension(64, 40), true, 5);
		for (int i = 10; i < 3000; i++)
			writer.writeFrame(new TimedImage(TestSession.image(64, 40, i % 2 == 0 ? Color.RED : Color.BLUE), i * 200L));
		writer.finish();
		new CaptureDetails(rec.getTmpDir(), rec.getId(), "", "", "", 600000L, "64x40", null, 5, 0, "").save();
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openInPreview(rec);
		clickLater(waitFor(button("Video File", null)));
		TestSession.chooseExportFolder(new File(session.home(), "videos"));
		clickLater(waitFor(button(null, "edit2preview.pro.form.startpublish")));
		assertTrue(waitUntil(() -> Editor.hasTaskWithStatus(Editor.TaskStatus.Status.inprogress), 30000), "Save started no export");
		Editor.TaskStatus export = Editor.currentTask;

		boolean[] exited = new boolean[1];
		// The test's JVM stays: the app's end is only recorded.
		CloseManager.setExitHandler(() -> exited[0] = true);
		try {
			// Quit: the app ends.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(EditorFrameManager.getFrame(), WindowEvent.WINDOW_CLOSING));
			assertNotNull(waitFor(withText("is still running")), "closing during an export does not ask");
			click(waitFor(button("Quit", null)));
			assertTrue(waitUntil(() -> exited[0], 10000), "Quit does not end the app");
			exited[0] = false;

			// Keep working: the export goes on to its end.
			assertEquals(Editor.TaskStatus.Status.inprogress, export.status, "the export ended too soon for the test");
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(EditorFrameManager.getFrame(), WindowEvent.WINDOW_CLOSING));
			click(waitFor(button("Keep working", null)));
			assertTrue(waitUntil(() -> export.status.ordinal() > Editor.TaskStatus.Status.inprogress.ordinal(), 120000), "the export does not end");
			assertEquals(Editor.TaskStatus.Status.completed, export.status, export.task.getErrorText());
			assertFalse(exited[0], "Keep working ended the app");
		} finally {
			CloseManager.setExitHandler(() -> {
			});
		}
	}

	private static SyncManager.State state(LocationObject rec) {
		return Editor.getSyncManager().getState((Recording) rec);
	}

	/** Select, the two recordings, the bar's button and the confirmation's ok. */
	private static void chooseAndRun(LocationObject a, LocationObject b, String name, String ok) throws Exception {
		JToggleButton select = (JToggleButton) waitFor(is(JToggleButton.class, null));
		if (!select.isSelected())
			EventQueue.invokeAndWait(select::doClick);
		assertTrue(waitUntil(() -> ((EditButton) find(is(EditButton.class, "editor.librarytop.delete"))).isTabbed(), 5000));
		click(waitFor(TestSession.libraryEntry(a)));
		click(waitFor(TestSession.libraryEntry(b)));
		assertTrue(waitUntil(() -> Editor.getSelectedLocations().size() == 2, 5000), "chosen: " + Editor.getSelectedLocations());
		click(waitFor(is(EditButton.class, name)));
		click(waitFor(button(ok, null)));
	}

	@Test
	void twoChosenRecordingsAreBackedUpAndRemovedTogetherAndAutoBackupBacksUpTheRest() throws Exception {
		session.standIn();
		LocationObject a = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		LocationObject b = session.newRecording(TestSession.image(64, 40, Color.GREEN), TestSession.image(64, 40, Color.BLUE));
		LocationObject c = session.newRecording(TestSession.image(64, 40, Color.YELLOW), TestSession.image(64, 40, Color.BLUE));
		session.start(EditorMain.class.getName(), "showManager=true", "som.*.editor.backup.enabled=true");
		assertNotNull(waitFor(TestSession.libraryEntry(b)), "the library shows no entry");

		chooseAndRun(a, b, "editor.librarytop.backup", "Back them up");
		assertTrue(waitUntil(() -> state(a) == SyncManager.State.insync && state(b) == SyncManager.State.insync, 60000),
				"the chosen recordings are not backed up: " + state(a) + ", " + state(b));
		assertEquals(SyncManager.State.none, state(c), "a recording not chosen was backed up");

		chooseAndRun(a, b, "editor.librarytop.removebackup", "Remove them");
		assertTrue(waitUntil(() -> !state(a).isBackedUp() && !state(b).isBackedUp(), 60000),
				"the chosen recordings are not removed from the backup: " + state(a) + ", " + state(b));

		// Auto backup on: the recording not backed up yet is, by itself.
		click(waitFor(is(EditButton.class, "editor.librarytop.autobackup")));
		click(waitFor(button("Turn auto backup on", null)));
		assertTrue(waitUntil(() -> state(c) == SyncManager.State.insync, 60000), "auto backup does not back up the recording: " + state(c));
		assertEquals(Editor.AutoBackupState.on, Editor.getAutoBackupState());

		// A video imported with Auto backup on is backed up by itself.
		File clip = new File(session.home(), "clip.mp4");
		TestSession.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=64x48:r=10:d=2", "-f", "lavfi", "-i",
				"sine=frequency=440:duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", clip.getPath());
		clickLater(waitFor(is(EditButton.class, "editor.librarytop.import")));
		choose(clip);
		assertTrue(waitUntil(() -> Editor.getCurrentLocation() != null && "clip".equals(Editor.getCurrentLocation().getDirName()), 30000), "the video is not imported");
		LocationObject imported = Editor.getCurrentLocation();
		assertTrue(waitUntil(() -> state(imported) == SyncManager.State.insync, 60000), "auto backup does not back up the imported video: " + state(imported));
	}
}
