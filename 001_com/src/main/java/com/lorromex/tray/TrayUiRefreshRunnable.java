package com.lorromex.tray;

/** Brings the tray's lists up to date with their contents and lays the window out again. */
class TrayUiRefreshRunnable implements Runnable {
	final TrayUi ui;

	TrayUiRefreshRunnable(TrayUi ui) {
		this.ui = ui;
	}

	public void run() {
		if (ui.hasComponent)
			return;
		ui.updateScreenshotsEmptyState();
		ui.updateVideosEmptyState();
		ui.trayWindow.revalidate();
		ui.trayWindow.repaint();
	}
}
