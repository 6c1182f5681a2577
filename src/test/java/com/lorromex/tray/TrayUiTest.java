package com.lorromex.tray;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Point;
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

	private TrayUi ui;
	private String key;

	@Test
	void theTrayOpensAndListsATakenScreenshot() throws Exception {
		showTheTrayWithAShot();
		// the screenshots tab's list
		boolean listed = TestUi.waitUntil(() -> shotEntry() != null, 10000);
		assertTrue(ui.trayWindow.isShowing(), "tray popup not shown");
		assertTrue(listed, "the screenshot is not in the tray's list");
	}

	@Test
	void aShotSavedAgainInTheShotEditorIsListedAsModified() throws Exception {
		showTheTrayWithAShot();
		assertTrue(TestUi.waitUntil(() -> shotEntry() != null, 10000));

		// as the shot editor's save does (ScreenshotSaveTask)
		ScreenshotDir.saveAndNotify(key, null, "1", new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
		boolean modified = TestUi.waitUntil(() -> shotEntry() != null && shotEntry().getActionType().hasBeenModified(), 10000);
		assertTrue(modified, "the shot saved again is not listed as modified");
	}

	@Test
	void aShotDeletedFromTheTrayIsGone() throws Exception {
		showTheTrayWithAShot();
		assertTrue(TestUi.waitUntil(() -> shotEntry() != null, 10000));
		// The pointer over the entry shows its buttons; Delete asks, and its Delete deletes.
		TrayScreenshotActionLabel entry = shotEntry();
		EventQueue.invokeAndWait(() -> entry.updateHoverCard(new Point(entry.getLocationOnScreen().x + 1, entry.getLocationOnScreen().y + 1)));
		TestUi.click(TestUi.waitFor(TestUi.button("Delete", "tray.ui.trayScreenshotActionLabel.delete")));
		TestUi.click(TestUi.waitFor(TestUi.button("Delete", "tooltip.prompt.button")));
		assertTrue(TestUi.waitUntil(() -> shotEntry() == null, 10000), "the deleted shot is still listed");
	}

	/** A screenshot taken, then the tray popup built and shown as the app builds it at start. */
	private void showTheTrayWithAShot() throws Exception {
		VersionManager.markReady(); // no update check against the company's site
		AppSettings.initialize(new EditorDisplayProperties());
		new File(session.home(), "Documents/Capture-Suite/Screenshots").mkdirs();
		CountDownLatch loaded = new CountDownLatch(1);
		ScreenshotDir.init(null, loaded::countDown);
		assertTrue(loaded.await(5, TimeUnit.SECONDS));
		key = new Screenshot("Shot one", new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)).getKey();

		EventQueue.invokeAndWait(() -> {
			ui = new TrayUi();
			ui.show();
		});
	}

	/** The shot's entry in the tray's screenshots list, or null. */
	private TrayScreenshotActionLabel shotEntry() {
		return (TrayScreenshotActionLabel) Arrays.stream(ui.videosPanel.getComponents())
				.filter(c -> c instanceof TrayScreenshotActionLabel && ((TrayScreenshotActionLabel) c).getActionType().getName().equals(key))
				.findFirst().orElse(null);
	}
}
