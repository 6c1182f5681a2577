package com.lorromex.tray;

import com.lorromex.tray.components.TrayScreenshotActionLabel;
import com.lorromex.tray.information.LocalShotInfo;

/** Adds a screenshot to the tray's items and its label to the list, newest first. */
class AddScreenshotLabelTask implements Runnable {
	final TrayUi ui;
	final LocalShotInfo info;

	AddScreenshotLabelTask(TrayUi ui, LocalShotInfo info) {
		this.ui = ui;
		this.info = info;
	}

	public void run() {
		if (ui.findScreenshotItem(info) == null)
			TrayUi.screenshotItems.add(new ScanEntry(info.getTime(), info.getName()));
		if (ui.findScreenshotLabel(info) == null) {
			TrayScreenshotActionLabel label = ui.createScreenshotLabel(info);
			ui.videosPanel.add(label, ui.indexForScreenshot(info));
		}
		ui.updateScreenshotsEmptyState();
		ui.videosPanel.revalidate();
		ui.videosPanel.repaint();
	}
}
