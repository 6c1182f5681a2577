package com.lorromex.editor;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.lorromex.common.TestDirs;
import com.lorromex.common.TestSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** The editor started as a user starts it with the library shown: its frame lists the recordings folder. */
class EditorMainTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void startWithManagerOpensRecordingsLibrary() throws Exception {
		// The app folder can be set once per run, so the start is handed the one the tests share.
		session.start(EditorMain.class.getName(), "showManager=true");

		Component page = waitFor(withText("No recordings found").and(c -> SwingUtilities.getWindowAncestor(c) instanceof JFrame));
		JFrame frame = page == null ? null : (JFrame) SwingUtilities.getWindowAncestor(page);
		assertNotNull(frame, "no visible editor frame");
		assertEquals("Screen Recorder", frame.getTitle());
		assertNotNull(page, "the library shows no page for the empty recordings folder");
		String text = ((JTextComponent) page).getText();
		assertTrue(text.contains(new File(TestDirs.appTmpDir().getPath()).getPath()), text);
	}

	@Test
	void anArgumentWithoutEqualsSignIsPassedOver() throws Exception {
		session.start(EditorMain.class.getName(), "debug", "showManager=true");

		assertNotNull(waitFor(withText("No recordings found")), "the editor does not start past an argument without '='");
	}
}
