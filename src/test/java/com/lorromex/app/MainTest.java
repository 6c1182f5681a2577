package com.lorromex.app;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.util.Arrays;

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

		assertTrue(waitUntil(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JFrame && "Screen Recorder".equals(((JFrame) w).getTitle())), 10000),
				"no editor frame");
		assertTrue(waitUntil(() -> StartAppMain.getTrayUi() != null, 10000), "the tray popup was not built");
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
