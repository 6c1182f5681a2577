package com.lorromex.tray;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/** Hides the tray and opens the plans page named by the button's "url" text. */
class ViewPlansAction implements ActivationListener {
	final TrayUi ui;

	ViewPlansAction(TrayUi ui) {
		this.ui = ui;
	}

	public void onActivate(EditButton b) {
		String url = TrayUi.displayProperties.getText("tray.ui.screenshotsVideosTabs.viewOurPlans", "url");
		ui.trayWindow.hideWindow();
		if (url != null)
			LaunchBrowser.openUrl(url);
	}
}
