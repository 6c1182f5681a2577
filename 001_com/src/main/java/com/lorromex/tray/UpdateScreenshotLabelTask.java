package com.lorromex.tray;

import com.lorromex.tray.components.TrayScreenshotActionLabel;
import com.lorromex.tray.information.LocalShotInfo;

/** Replaces a listed screenshot's label with one built from its current state. */
class UpdateScreenshotLabelTask implements Runnable {
	final TrayUi ui;
	final LocalShotInfo info;

	UpdateScreenshotLabelTask(TrayUi ui, LocalShotInfo info) {
		this.ui = ui;
		this.info = info;
	}

	public void run() {
		TrayScreenshotActionLabel old = ui.findScreenshotLabel(info);
		if (old == null)
			return;
		ui.videosPanel.remove(old);
		ui.removeScreenshotLabel(old);
		ui.videosPanel.add(ui.createScreenshotLabel(info), ui.indexForScreenshot(info));
		ui.videosPanel.revalidate();
		ui.videosPanel.repaint();
	}
}
