/*
 * Handles activation of the header's account entry. It looks up a localized URL, closes the popup
 * menu and hides the tray window, then opens that URL in a browser and logs the openAccount
 * action.
 */
package com.lorromex.tray.components;

import com.lorromex.common.LaunchBrowser;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.tray.TrayDisplayProperties;

class AccountClickHandler implements ActivationListener {
	final TrayHeaderPanel header;

	AccountClickHandler(final TrayHeaderPanel header) {
		this.header = header;
	}
	
	@Override
	public void onActivate(final EditButton btn) {
		// The URL is read from the key profileMenu.myAccount.url in the localized
		// tray.ui.trayHeader file for the header's display sub-type.
		final String myAccountUrl = header.trayDisplayProperties.getText(TrayDisplayProperties.loadLocalizedFile(header.trayDisplayPropertiesSubType, "tray.ui.trayHeader"),
				"profileMenu.myAccount" + ".url");
		header.trayPopupMenu.closeWindow();
		header.trayUi.hideWindow();
		LaunchBrowser.openUrl(myAccountUrl);
		header.logAction("openAccount");
	}
}
