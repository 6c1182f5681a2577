/*
 * When the open-link button is activated, this hides the tray window, opens the label's link in a
 * browser and records the openLink action.
 */
package com.lorromex.tray.components;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class OpenLinkClickHandler implements ActivationListener {
	final TrayActionLabel label;

	 OpenLinkClickHandler(final TrayActionLabel label) {
		this.label = label;
	}

	@Override
	public void onActivate(final EditButton btn) {
		label.trayUi.hideWindow();
		LaunchBrowser.openUrl(label.information.getLink());
		label.trackAction("openLink");
	}
}
