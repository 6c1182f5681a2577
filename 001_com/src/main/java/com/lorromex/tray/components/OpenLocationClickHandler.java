/*
 * When this button is activated, it hides the tray window, calls the label's onDeleteClicked
 * handler and records the openLocation action.
 */
package com.lorromex.tray.components;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class OpenLocationClickHandler implements ActivationListener {
	final TrayActionLabel label;

	 OpenLocationClickHandler(final TrayActionLabel label) {
		this.label = label;
	}

	@Override
	public void onActivate(final EditButton btn) {
		label.trayUi.hideWindow();
		label.onDeleteClicked();
		label.trackAction("openLocation");
	}
}
