package com.lorromex.tray;

import com.lorromex.common.AppConstants;
import com.lorromex.common.LaunchBrowser;

/** The tray's account button: hides the tray and opens the user's account page on the site. */
class OpenAccountAction implements Runnable {
	final TrayUi ui;

	OpenAccountAction(TrayUi ui) {
		this.ui = ui;
	}

	public void run() {
		ui.trayWindow.hideWindow();
		LaunchBrowser.openUrl(AppConstants.siteUrl + "/account");
	}
}
