package com.lorromex.tray;

import com.lorromex.common.TrayConstants;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/** Shows a top button's title and hot key in the info bar when that button is activated. */
class StateToggleListener implements ActivationListener {
	final TrayUi ui;
	final String name;
	final TrayConstants.StateKey hotKeyKey;
	final TrayPreferences.FocusTarget focusTarget;

	StateToggleListener(TrayUi ui, String name, TrayConstants.StateKey hotKeyKey, TrayPreferences.FocusTarget focusTarget) {
		this.ui = ui;
		this.name = name;
		this.hotKeyKey = hotKeyKey;
		this.focusTarget = focusTarget;
	}

	public void onActivate(EditButton b) {
		// the listener hears every button, so only its own (named by its edp type) counts
		if (("tray.ui.topPanel." + name).equals(b.getName()))
			ui.updateInfoBar(name, hotKeyKey, focusTarget, b);
	}
}
