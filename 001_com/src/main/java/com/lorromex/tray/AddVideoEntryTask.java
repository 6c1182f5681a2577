package com.lorromex.tray;

import com.lorromex.tray.information.PublishedShotInfo;

/** Adds a video to the tray's items, then its label to the list. */
class AddVideoEntryTask implements Runnable {
	final TrayUi ui;
	final PublishedShotInfo info;

	AddVideoEntryTask(TrayUi ui, PublishedShotInfo info) {
		this.ui = ui;
		this.info = info;
	}

	public void run() {
		if (ui.findVideoItem(info) == null)
			TrayUi.videoItems.add(new ScanEntry(info.getTime(), info.getName()));
		new AddVideoLabelTask(ui, info).run();
	}
}
