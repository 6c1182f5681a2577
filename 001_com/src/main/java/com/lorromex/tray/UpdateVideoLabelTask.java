package com.lorromex.tray;

import com.lorromex.tray.components.TrayVideoActionLabel;
import com.lorromex.tray.information.PublishedShotInfo;

/** Replaces a listed video's label with one built from its current state. */
class UpdateVideoLabelTask implements Runnable {
	final TrayUi ui;
	final PublishedShotInfo info;

	UpdateVideoLabelTask(TrayUi ui, PublishedShotInfo info) {
		this.ui = ui;
		this.info = info;
	}

	public void run() {
		TrayVideoActionLabel old = ui.findVideoLabel(info);
		if (old == null)
			return;
		ui.screenshotsPanel.remove(old);
		ui.removeVideoLabel(old);
		ui.screenshotsPanel.add(ui.createVideoLabel(info), ui.indexForVideo(info));
		ui.screenshotsPanel.revalidate();
		ui.screenshotsPanel.repaint();
	}
}
