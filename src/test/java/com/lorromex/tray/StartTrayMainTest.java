package com.lorromex.tray;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.app.Main;
import com.lorromex.common.PartnerId;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import com.lorromex.editor.StartAppMain;
import com.lorromex.tray.components.TrayScreenshotActionLabel;
import com.lorromex.tray.information.Screenshot;

/**
 * The tray start beside the running app (both begin behind the partner check, as MainTest does):
 * its popup lists the screenshots, and its Screenshot button makes the app pick an area.
 */
class StartTrayMainTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void theTrayListsTheShotsAndItsButtonReachesTheApp() throws Exception {
		session.set("java.io.tmpdir", session.home().getPath()); // the command servers' port files
		session.set("app.starttray", "false"); // the app builds no tray popup of its own
		PartnerId.setPartnerId("som");
		Main.main(new String[] { "openNotVisible" });
		assertTrue(TestUi.waitUntil(() -> StartAppMain.getInstance() != null, 20000));
		// The app has made its screenshot folder before the tray, here in the same JVM, looks at it.
		assertTrue(TestUi.waitUntil(() -> new File(PlatformUtils.getDocumentsDir(), "Capture-Suite").isDirectory(), 20000));

		StartTrayMain.main(new String[0]);
		String key = new Screenshot("Shot one", new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)).getKey();
		Component listed = TestUi.waitFor(c -> c instanceof TrayScreenshotActionLabel
				&& ((TrayScreenshotActionLabel) c).getActionType().getName().equals(key));
		assertNotNull(listed, "the tray popup does not list the screenshot");

		TestUi.click(TestUi.waitFor(TestUi.is(null, "tray.ui.topPanel.takeScreenshot")));
		Component picker = TestUi.waitFor(c -> c instanceof JFrame && "Screen Snapshot Capture".equals(((JFrame) c).getTitle()));
		assertNotNull(picker, "the app did not start picking an area");
		new Robot().keyPress(KeyEvent.VK_ESCAPE);
	}
}
