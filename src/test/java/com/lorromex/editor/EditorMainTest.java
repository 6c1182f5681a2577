package com.lorromex.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import com.lorromex.common.TestDirs;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editor started as a user starts it with the library shown: its frame lists the recordings folder. */
class EditorMainTest {

	@TempDir
	File home;
	private String savedHome;
	private JFrame frame;

	@Test
	void startWithManagerOpensRecordingsLibrary() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());

		// The app folder can be set once per run, so the start is handed the one the tests share.
		String appDir = TestDirs.appTmpDir().getPath();
		String tmps = "tmps=" + appDir + "," + new File(home, "tmp").getPath();
		EditorMain.main(new String[] { "som", tmps, "showManager=true" });

		String page = null;
		for (int i = 0; i < 150 && page == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JFrame && w.isVisible()) {
					frame = (JFrame) w;
					page = findText(frame.getContentPane(), "No recordings found");
				}
			}
		}
		assertNotNull(frame, "no visible editor frame");
		assertEquals("Screen Recorder", frame.getTitle());
		assertNotNull(page, "the library shows no page for the empty recordings folder");
		assertTrue(page.contains(new File(appDir).getPath()), page);
	}

	private static String findText(Component c, String part) {
		if (c instanceof JTextComponent) {
			String text = ((JTextComponent) c).getText();
			if (text != null && text.contains(part))
				return text;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				String found = findText(child, part);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@AfterEach
	void close() throws Exception {
		if (frame != null)
			EventQueue.invokeAndWait(frame::dispose);
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}
}
