package com.lorromex.tray;

import com.lorromex.tray.components.TrayVideoActionLabel;
import com.lorromex.tray.information.PublishedShotInfo;

/** Adds the label of a video already among the tray's items to the list, newest first. */
class AddVideoLabelTask implements Runnable {
	final TrayUi ui;
	final PublishedShotInfo info;

	AddVideoLabelTask(TrayUi ui, PublishedShotInfo info) {
		this.ui = ui;
		this.info = info;
	}

	public void run() {
		if (ui.findVideoLabel(info) == null) {
			TrayVideoActionLabel label = ui.createVideoLabel(info);
			ui.screenshotsPanel.add(label, ui.indexForVideo(info));
		}
		ui.updateVideosEmptyState();
		ui.screenshotsPanel.revalidate();
		ui.screenshotsPanel.repaint();
	}
}
