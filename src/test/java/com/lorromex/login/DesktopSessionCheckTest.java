package com.lorromex.login;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;

/**
 * Signed in with the browser at the app's start (behind its partner check, as app/MainTest starts
 * it), the app rechecks its desktop session on the site (here at once, with the code's own
 * force-check-desktop-session): the stand-in answers from the sessions its sign-in issued, and the
 * app keeps that session, not marked as logged out.
 */
class DesktopSessionCheckTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void theSiteAnswersTheSessionItIssued() throws Exception {
		session.standIn();
		session.set("force-check-desktop-session", "true");
		TestSession.startApp("open", "browser");
		TestSession.browse(session.opened(), "desk@tester");

		assertTrue(TestUi.waitUntil(() -> LoginLauncher.loginSession != null && LoginLauncher.loginSession.getSession().startsWith("s-"), 20000),
				"the app did not take the site's answer as its desktop session");
		assertEquals(LoginLauncher.loginSession.getUserSession(), LoginLauncher.loginSession.getSession());
		assertFalse(LoginLauncher.loginSession.isLmo());
	}
}
