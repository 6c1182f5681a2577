package com.lorromex.tray;

import com.lorromex.tray.components.TrayVideoActionLabel;
import com.lorromex.tray.information.PublishedShotInfo;

/** Takes a video out of the tray's items and its label out of the list. */
class RemoveVideoLabelTask implements Runnable {
	final TrayUi ui;
	final PublishedShotInfo info;

	RemoveVideoLabelTask(TrayUi ui, PublishedShotInfo info) {
		this.ui = ui;
		this.info = info;
	}

	public void run() {
		ScanEntry item = ui.findVideoItem(info);
		if (item != null)
			TrayUi.videoItems.remove(item);
		TrayVideoActionLabel label = ui.findVideoLabel(info);
		if (label != null) {
			ui.screenshotsPanel.remove(label);
			ui.removeVideoLabel(label);
		}
		ui.updateVideosEmptyState();
		ui.screenshotsPanel.revalidate();
		ui.screenshotsPanel.repaint();
	}
}
