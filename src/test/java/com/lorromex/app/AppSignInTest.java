package com.lorromex.app;

import static com.lorromex.common.TestUi.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.editor.SomSession;
import com.lorromex.editor.StartAppMain;

import standin.StandInServer;

/**
 * Sign in from the app's start, against the stand-in server: in the sign-in box the user signs in
 * with the browser, on the site's page; the site hands the session back signed, and the app comes
 * up signed in, its tray popup opening on a tray click.
 */
class AppSignInTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void signInWithTheBrowserAtTheStart() throws Exception {
		StandInServer standIn = session.standIn();
		TestSession.startApp("open", "browser");
		String page = session.opened();
		assertTrue(page.startsWith(standIn.getBase() + "/requestsession?v=2&"), page);
		TestSession.browse(page, "app@tester");

		assertTrue(waitUntil(() -> StartAppMain.getInstance() != null && StartAppMain.getTrayUi() != null, 20000), "the app did not come up");
		assertEquals("app@tester", SomSession.getEmail());
		StartAppMain.getInstance().handleArgs(new String[] { "showTrayUi-0-1200-790" });
		assertTrue(waitUntil(() -> StartAppMain.getTrayUi().isShowing(), 10000), "the signed-in user's tray popup did not open");
		assertNull(find(is(null, "tray.ui.loginCreateAccount.login")), "the tray asks to sign in again");
	}
}
