package com.lorromex.tray;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorromex.common.AppSettings;
import com.lorromex.common.TestSession;
import com.lorromex.common.TestUi;
import com.lorromex.common.VersionManager;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.ScreenshotDir;
import com.lorromex.tray.components.TrayScreenshotActionLabel;
import com.lorromex.tray.information.Screenshot;

/** The tray popup, built as the app builds it at start: it opens and lists the screenshots taken. */
class TrayUiTest {

	@RegisterExtension
	final TestSession session = new TestSession();

	@Test
	void theTrayOpensAndListsATakenScreenshot() throws Exception {
		TrayUi[] ui = new TrayUi[1];
		VersionManager.markReady(); // no update check against the company's site
		AppSettings.initialize(new EditorDisplayProperties());
		new File(session.home(), "Documents/Capture-Suite/Screenshots").mkdirs();
		CountDownLatch loaded = new CountDownLatch(1);
		ScreenshotDir.init(null, loaded::countDown);
		assertTrue(loaded.await(5, TimeUnit.SECONDS));
		String key = new Screenshot("Shot one", new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)).getKey();

		EventQueue.invokeAndWait(() -> {
			ui[0] = new TrayUi();
			ui[0].show();
		});
		// the screenshots tab's list
		boolean listed = TestUi.waitUntil(() -> Arrays.stream(ui[0].videosPanel.getComponents())
				.anyMatch(c -> c instanceof TrayScreenshotActionLabel && ((TrayScreenshotActionLabel) c).getActionType().getName().equals(key)), 10000);
		assertTrue(ui[0].trayWindow.isShowing(), "tray popup not shown");
		assertTrue(listed, "the screenshot is not in the tray's list");
	}

	@Test
	void aShotSavedAgainInTheShotEditorIsListedAsModified() throws Exception {
		TrayUi[] ui = new TrayUi[1];
		VersionManager.markReady(); // no update check against the company's site
		AppSettings.initialize(new EditorDisplayProperties());
		new File(session.home(), "Documents/Capture-Suite/Screenshots").mkdirs();
		CountDownLatch loaded = new CountDownLatch(1);
		ScreenshotDir.init(null, loaded::countDown);
		assertTrue(loaded.await(5, TimeUnit.SECONDS));
		String key = new Screenshot("Shot one", new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)).getKey();
		EventQueue.invokeAndWait(() -> {
			ui[0] = new TrayUi();
			ui[0].show();
		});
		assertTrue(TestUi.waitUntil(() -> Arrays.stream(ui[0].videosPanel.getComponents())
				.anyMatch(c -> c instanceof TrayScreenshotActionLabel && ((TrayScreenshotActionLabel) c).getActionType().getName().equals(key)), 10000));

		// as the shot editor's save does (ScreenshotSaveTask)
		ScreenshotDir.saveAndNotify(key, null, "1", new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
		boolean modified = TestUi.waitUntil(() -> Arrays.stream(ui[0].videosPanel.getComponents())
				.anyMatch(c -> c instanceof TrayScreenshotActionLabel && ((TrayScreenshotActionLabel) c).getActionType().getName().equals(key)
						&& ((TrayScreenshotActionLabel) c).getActionType().hasBeenModified()), 10000);
		assertTrue(modified, "the shot saved again is not listed as modified");
	}
}
