package com.lorromex.app;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;

import com.lorromex.common.PartnerId;
import com.lorromex.common.TestDirs;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.StartAppMain;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The app started through the launcher with "open": it comes up with its editor frame and its tray popup built. */
class MainTest {

	@TempDir
	File home;
	private String savedHome;

	@Test
	void openStartsTheAppWithItsTray() throws Exception {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		// The launching process hands over the partner, as EditorMain gets it; the app folder can be set once per run.
		PartnerId.setPartnerId("som");
		TestDirs.appTmpDir();

		Main.main(new String[] { "open" });

		JFrame frame = null;
		for (int i = 0; i < 100 && (frame == null || StartAppMain.getTrayUi() == null); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && "Screen Recorder".equals(((JFrame) w).getTitle()))
					frame = (JFrame) w;
		}
		assertNotNull(frame, "no editor frame");
		assertNotNull(StartAppMain.getTrayUi(), "the tray popup was not built");
		// Without a sign-in session the popup stays closed.
		assertFalse(StartAppMain.getTrayUi().isShowing());

		// A tray click without a session shows the sign-in popup instead of the tray.
		StartAppMain.getInstance().handleArgs(new String[] { "showTrayUi-0-1200-790" });
		Component signIn = null;
		for (int i = 0; i < 50 && signIn == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w.isShowing() && signIn == null)
					signIn = named(w, "tray.ui.loginCreateAccount.login");
		}
		assertNotNull(signIn, "no sign-in popup");
		assertFalse(StartAppMain.getTrayUi().isShowing());
	}

	private static Component named(Component c, String name) {
		if (name.equals(c.getName()))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = named(child, name);
				if (found != null)
					return found;
			}
		return null;
	}

	@AfterEach
	void close() throws Exception {
		// Hidden without a tray process, the app asks to exit later; the test JVM stays.
		CloseManager.setExitHandler(() -> {
		});
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		if (savedHome != null)
			System.setProperty("user.home", savedHome);
	}
}
