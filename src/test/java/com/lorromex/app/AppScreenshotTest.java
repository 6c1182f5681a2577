package com.lorromex.app;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.AppConstants;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import com.lorromex.editor.Editor;
import com.lorromex.editor.StartAppMain;
import com.lorromex.editor.body.Edit2ShotBody;

/**
 * A screenshot from the app, started as MainTest starts it: the command the tray sends takes an
 * area, which is saved and copied; Edit opens it in the shot editor, where an outline added and
 * applied is saved into the shot again.
 */
class AppScreenshotTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void anAreaIsSavedCopiedAndAnnotatedInTheShotEditor() throws Exception {
		session.set("java.io.tmpdir", session.home().getPath()); // the app's command servers, found by port files there
		TestUi.screen(Color.GREEN);
		TestSession.startApp("open", "continue");
		assertTrue(TestUi.waitUntil(() -> StartAppMain.getInstance() != null && Editor.getDisplayProperties() != null, 20000));

		assertTrue(AppConstants.Command.takeScreenshot.isAppRunning(), "the app took no command");
		Robot robot = new Robot();
		assertTrue(TestUi.waitUntil(() -> TestUi.find(c -> c instanceof JFrame
				&& "Screen Snapshot Capture".equals(((JFrame) c).getTitle())) != null, 10000), "no area picker");
		robot.delay(500);
		robot.mouseMove(200, 200);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseMove(300, 260);
		robot.mouseMove(400, 350);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);

		File dir = new File(PlatformUtils.getDocumentsDir(), "Capture-Suite/Screenshots");
		assertTrue(TestUi.waitUntil(() -> dir.listFiles() != null && dir.listFiles().length == 1 && width(dir.listFiles()[0]) == 200, 10000),
				"the shot was not saved");
		File shot = dir.listFiles()[0];
		BufferedImage copied = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertEquals(200, copied.getWidth(), "the shot was not copied");

		TestUi.click(TestUi.waitFor(TestUi.is(null, "screenshotNotification.openEditor")));
		TestSession.waitForBody(Edit2ShotBody.class, null, "the shot editor did not open");
		TestUi.click(TestUi.waitFor(TestUi.button("outline", "edit2.shot.overlay")));
		Thread.sleep(500);
		long saved = shot.lastModified();
		TestUi.click(TestUi.waitFor(TestUi.is(null, "edit2.sidebar.dismiss")));
		assertTrue(TestUi.waitUntil(() -> shot.lastModified() != saved && hasRed(shot), 10000), "the annotated shot was not saved");
	}

	/** The saved shot's width; 0 while it is still being written. */
	private static int width(File png) {
		try {
			return ImageIO.read(png).getWidth();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Whether the saved shot shows the outline's red. */
	private static boolean hasRed(File png) {
		try {
			BufferedImage img = ImageIO.read(png);
			for (int y = 0; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++)
					if (new Color(img.getRGB(x, y)).equals(Color.RED))
						return true;
		} catch (Exception e) {
			// still being written
		}
		return false;
	}
}
