/*
 * When the edit button is activated, this calls the label's onCopyUrlClicked handler and then
 * records the edit action.
 */
package com.lorromex.tray.components;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class EditClickHandler implements ActivationListener {
	final TrayActionLabel label;

	 EditClickHandler(final TrayActionLabel label) {
		this.label = label;
	}

	@Override
	public void onActivate(final EditButton btn) {
		label.onCopyUrlClicked();
		label.trackAction("edit");
	}
}
