package com.lorromex.editor.body;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.display.EditButton;
import com.lorromex.editor.EditorMain;
import com.lorromex.userdata.LocationObject;

/**
 * Captions files, from the start: new captions that start with a captions file take the two
 * captions of an .srt; the captions screen's "Captions" dropdown exports them as .srt, .sbv and
 * text, and a file whose times can't be read is refused with a message, the captions kept.
 */
class CaptionsFilesTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void srtImportedThenExportedAsSrtSbvAndTextAndAMalformedFileRefused() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		File srt = new File(session.home(), "two.srt");
		Files.writeString(srt.toPath(), "1\n00:00:00,200 --> 00:00:00,800\nFirst caption\n\n2\n00:00:01,000 --> 00:00:01,600\nSecond caption\n");
		Edit2CaptionsBody body = captionsScreen(rec, srt);
		assertEquals(2, body.captions.getSectionCount(), "the .srt's two captions are not in the captions screen");

		for (String[] export : new String[][] { { "srt", "-->" }, { "sbv", "0:00:01" }, { "txt", "First caption\n\nSecond caption" } }) {
			File file = new File(session.home(), "out." + export[0]);
			menu("Export as " + (export[0].equals("txt") ? "text" : "." + export[0]));
			choose("Choose ", file);
			closeAlert("The captions were saved");
			String written = Files.readString(file.toPath());
			assertTrue(written.contains("First caption") && written.contains("Second caption") && written.contains(export[1]), "as " + export[0] + ": " + written);
		}

		File malformed = new File(session.home(), "broken.srt");
		Files.writeString(malformed.toPath(), "1\nstart --> end\nNo times here\n");
		menu("Import captions");
		choose("Choose a captions file", malformed);
		closeAlert("The captions could not be read");
		assertEquals(2, body.captions.getSectionCount(), "a malformed file changed the captions");
	}

	@Test
	void closingTheOverwriteQuestionKeepsTheChooserAndTheExistingFile() throws Exception {
		LocationObject rec = session.newRecording(TestSession.image(64, 40, Color.RED), TestSession.image(64, 40, Color.BLUE));
		File srt = new File(session.home(), "one.srt");
		Files.writeString(srt.toPath(), "1\n00:00:00,200 --> 00:00:00,800\nFirst caption\n");
		File existing = new File(session.home(), "mine.srt");
		Files.writeString(existing.toPath(), "my own file");
		captionsScreen(rec, srt);

		// Export over the existing file; its overwrite question is closed with its window's close box.
		menu("Export as .srt");
		JFileChooser chooser = (JFileChooser) waitFor(is(JFileChooser.class, null).and(c -> ((JFileChooser) c).getDialogTitle().startsWith("Choose ")));
		assertNotNull(chooser, "no export chooser");
		EventQueue.invokeLater(() -> {
			chooser.setSelectedFile(existing);
			chooser.approveSelection();
		});
		JOptionPane question = (JOptionPane) waitFor(is(JOptionPane.class, null));
		assertNotNull(question, "no overwrite question");
		Window box = SwingUtilities.getWindowAncestor(question);
		EventQueue.invokeAndWait(() -> box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING)));
		assertTrue(waitUntil(() -> !question.isShowing(), 5000), "the question did not close");
		Thread.sleep(1000);
		assertTrue(chooser.isShowing(), "closing the question approved the file");
		assertEquals("my own file", Files.readString(existing.toPath()));
		EventQueue.invokeAndWait(chooser::cancelSelection);
	}

	/** The entry of the captions screen's "Captions" dropdown that reads title. */
	private static void menu(String title) throws Exception {
		Thread.sleep(1100);
		click(waitFor(is(EditButton.class, "edit2captions.sidebar.header.dropdown")));
		clickLater(waitFor(button(title, "edit2captions.sidebar.header.dropdown.entry")));
	}

	/** The file chooser whose title starts with title, answered with file. */
	private static void choose(String title, File file) throws Exception {
		JFileChooser chooser = (JFileChooser) waitFor(is(JFileChooser.class, null).and(c -> ((JFileChooser) c).getDialogTitle().startsWith(title)));
		assertNotNull(chooser, "no chooser " + title);
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** The alert that tells text, closed. */
	private static void closeAlert(String text) throws Exception {
		Component message = waitFor(withText(text));
		assertNotNull(message, "no alert tells: " + text);
		click(waitFor(is(EditButton.class, "alertpanel.close")));
		waitUntil(() -> !message.isShowing(), 5000);
	}

	/** The app started, rec's edit screen, and the captions screen of srt imported from Captions' A captions file. */
	private Edit2CaptionsBody captionsScreen(LocationObject rec, File srt) throws Exception {
		session.start(EditorMain.class.getName(), "showManager=true");
		TestSession.openEditScreen(rec);
		click(waitFor(enabled(EditButton.class, "edit2.sidebar.captions")));
		click(waitFor(button("A captions file", "edit2.captions.menu.addnew.startwith")));
		clickLater(waitFor(enabled(EditButton.class, "edit2.captions.menu.addnew.start")));
		choose("Choose a captions file", srt);
		return TestSession.waitForBody(Edit2CaptionsBody.class, null, "the captions screen did not open");
	}
}
