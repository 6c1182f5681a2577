package com.lorromex.app;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;

import com.lorromex.common.TestSession;
import com.lorromex.editor.CloseManager;
import com.lorromex.editor.StartAppMain;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** The app started through the launcher with "open", past its sign-in box: it comes up with its editor frame and its tray popup built. */
class MainTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void openStartsTheAppWithItsTray() throws Exception {
		// Without a session the app asks to sign in first; here the user goes on without.
		TestSession.startApp("open", "continue");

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
		Component signIn = waitFor(is(null, "tray.ui.loginCreateAccount.login"));
		assertNotNull(signIn, "no sign-in popup");
		assertFalse(StartAppMain.getTrayUi().isShowing());
	}

	@AfterEach
	void close() throws Exception {
		// Hidden without a tray process, the app asks to exit later; the test JVM stays.
		CloseManager.setExitHandler(() -> {
		});
	}
}
