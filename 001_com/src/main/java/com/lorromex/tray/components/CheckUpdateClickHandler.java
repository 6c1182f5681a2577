/*
 * When the header's update button is activated, this hides the tray window and then sends the
 * checkupdate command asynchronously.
 */
package com.lorromex.tray.components;

import com.lorromex.common.AppConstants;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class CheckUpdateClickHandler implements ActivationListener {
	final TrayHeaderPanel header;

	 CheckUpdateClickHandler(final TrayHeaderPanel header) {
		this.header = header;
	}

	@Override
	public void onActivate(final EditButton btn) {
		header.trayUi.hideWindow();
		AppConstants.Command.checkupdate.sendAsync();
	}
}
