package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuEntry;
import com.lorromex.display.PlayerControlsPanel;
import com.lorromex.userdata.LocationObject;

import standin.StandInServer;

/**
 * SOMEditorFrame signed in to the site (the stand-in server), quick share's limit the account's: a recording's preview publishes it
 * to the site, encoded by the encoder program, and the footer's Publish history lists the publish;
 * a sign-in to a video service from the preview throws nothing, and Publish history opened from the
 * preview shows alone.
 */
class SOMEditorFramePublishTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void aRecordingPublishedToTheSiteIsInThePublishHistory() throws Exception {
		StandInServer site = session.standIn();
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		// The real temp folder exists, as the launcher's does.
		new File(session.home(), "tmp").mkdirs();
		session.startEditorFrame(TestSession.signIn(site.getBase()) + "1", "recordings");
		// Quick share's limit is the one the site gives the session's account (60 minutes), not the free one.
		assertTrue(waitUntil(() -> com.lorromex.common.AppSettings.getTimeoutMillis() == 60 * 60 * 1000L, 10000), "quick share keeps the free limit");
		click(waitFor(TestSession.libraryEntry(rec)));
		clickLater(waitFor(entry("Our site")));
		assertNotNull(waitFor(button(null, "edit2preview.nonpro.form.startpublish")), "the form shows no Save");
		waitUntil(() -> find(button(null, "edit2preview.nonpro.form.loading")) == null, 10000);
		// A click while the preview is busy is ignored, as publish() means: clicked again until the publish is queued.
		int tasks = Editor.getTaskStatuses().size();
		for (int i = 0; i < 3 && Editor.getTaskStatuses().size() == tasks; i++) {
			clickLater(waitFor(button(null, "edit2preview.nonpro.form.startpublish")));
			waitUntil(() -> Editor.getTaskStatuses().size() > tasks, 15000);
		}
		// The publish is done when the history holds it (read again where a read meets the program's write).
		assertTrue(waitUntil(() -> {
			try {
				return !PublishHistory.getKeys().isEmpty();
			} catch (IOException | RuntimeException e) {
				return false;
			}
		}, 60000), "the publish did not end");

		// The same recording saved to a video file the same day.
		clickLater(waitFor(is(EditButton.class, "edit2preview.form.chooseagain")));
		clickLater(waitFor(button("Video File", "edit2preview.nonpro.form.publishchooser.entry")));
		waitUntil(() -> find(button(null, "edit2preview.nonpro.form.loading")) == null, 10000);
		File folder = new File(session.home(), "videos");
		TestSession.chooseExportFolder(folder);
		assertNotNull(waitFor(button("Folder: videos", null)), "no button Folder: videos");
		List<String> added = new CopyOnWriteArrayList<>();
		PublishHistory.addListener(entry -> added.add(entry.getType()));
		clickLater(waitFor(button(null, "edit2preview.nonpro.form.startpublish")));
		assertTrue(waitUntil(() -> added.contains("export"), 60000), "the export did not end");

		// Signed in to a video service from the preview: bringing the frame to the front throws
		// nothing on the event thread.
		clickLater(waitFor(is(EditButton.class, "edit2preview.form.chooseagain")));
		clickLater(waitFor(entry("Add an account")));
		clickLater(waitFor(entry("YouTube")));
		click(waitFor(formButton("Sign in")));
		TestSession.browse(session.opened(), "yt@tester");
		click(waitFor(formButton("Continue")));
		assertNotNull(waitFor(button("yt@tester", null)), "the preview shows no form of the account signed in to");
		assertEquals(List.of(), session.failedEvents());

		// Publish history, opened from the preview, opens on the day of the last publish: the
		// publish, at its link on the site, and the export, at its file. Only the history page
		// shows: the preview's floating windows (its form, its time label) are gone.
		link("showhistory");
		assertNotNull(waitFor(withText(site.getBase() + "/u/")), "Publish history does not list the publish");
		assertNotNull(find(withText(new File(folder, "#1.mp4").getPath())), "Publish history does not list the export");
		assertNull(find(is(FloatingWindow.class, null)), "the preview's windows show over Publish history");
		// Their recording is in the library; once it is deleted, Publish history tells so.
		assertNotNull(waitFor(heading("A recording")), "Publish history does not head the publishes with their recording");
		// So it is after its step document: the viewer set up on its pictures.
		link("recordings");
		click(waitFor(TestSession.libraryEntry(rec)));
		link("change-state:doc");
		click(waitFor(formButton("Start")));
		Component bar = waitFor(is(PlayerControlsPanel.class, null));
		assertTrue(waitUntil(() -> bar != null && bar.getMouseListeners().length > 0, 10000), "the step document's viewer is not set up");
		link("showhistory");
		assertNotNull(waitFor(heading("A recording")), "Publish history after the step document calls the recording deleted");
		// Deleted in the library, as its Delete does.
		link("recordings");
		assertNotNull(waitFor(TestSession.libraryEntry(rec)), "the library does not show the recording");
		EventQueue.invokeAndWait(() -> Editor.deleteRecordings(List.of(rec)));
		link("showhistory");
		assertNotNull(waitFor(heading("A deleted recording")), "Publish history does not tell the recording is deleted");
	}

	/** A page showing text as a paragraph of its own. */
	private static Predicate<Component> heading(String text) {
		return is(JTextPane.class, null).and(c -> {
			Document doc = ((JTextPane) c).getDocument();
			try {
				return ("\n" + doc.getText(0, doc.getLength()) + "\n").contains("\n" + text + "\n");
			} catch (BadLocationException e) {
				return false;
			}
		});
	}


	/** A menu's entry (the chooser's, the task menu's) whose title holds title. */
	private static Predicate<Component> entry(String title) {
		return is(EditButton.class, null).and(c -> {
			Object entry = ((EditButton) c).getClientProperty(MenuControl.class.getName() + "#entry");
			return entry instanceof MenuEntry && ((MenuEntry) entry).getTitle().contains(title);
		});
	}
}
