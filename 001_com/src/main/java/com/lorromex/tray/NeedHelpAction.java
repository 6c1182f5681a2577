package com.lorromex.tray;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/** Hides the tray and opens the help page named by the button's "url" text. */
class NeedHelpAction implements ActivationListener {
	final TrayUi ui;

	NeedHelpAction(TrayUi ui) {
		this.ui = ui;
	}

	public void onActivate(EditButton b) {
		String url = TrayUi.displayProperties.getText("tray.ui.screenshotsVideosTabs.needHelp", "url");
		ui.trayWindow.hideWindow();
		if (url != null)
			LaunchBrowser.openUrl(url);
	}
}
