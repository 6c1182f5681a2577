package com.lorromex.tray;

import com.lorromex.tray.components.TrayScreenshotActionLabel;
import com.lorromex.tray.information.LocalShotInfo;

/** Takes a screenshot out of the tray's items and its label out of the list. */
class RemoveScreenshotLabelTask implements Runnable {
	final TrayUi ui;
	final LocalShotInfo info;

	RemoveScreenshotLabelTask(TrayUi ui, LocalShotInfo info) {
		this.ui = ui;
		this.info = info;
	}

	public void run() {
		ScanEntry item = ui.findScreenshotItem(info);
		if (item != null)
			TrayUi.screenshotItems.remove(item);
		TrayScreenshotActionLabel label = ui.findScreenshotLabel(info);
		if (label != null) {
			ui.videosPanel.remove(label);
			ui.removeScreenshotLabel(label);
		}
		ui.updateScreenshotsEmptyState();
		ui.videosPanel.revalidate();
		ui.videosPanel.repaint();
	}
}
