package com.lorromex.tray;

import com.lorromex.common.TrayConstants;
import com.lorromex.display.EditButton;

/** Shows the first top button's title and hot key in the info bar once the bar exists. */
class StateToggleTask implements Runnable {
	final TrayUi ui;
	final String name;
	final TrayConstants.StateKey hotKeyKey;
	final TrayPreferences.FocusTarget focusTarget;
	final EditButton button;

	StateToggleTask(TrayUi ui, String name, TrayConstants.StateKey hotKeyKey, TrayPreferences.FocusTarget focusTarget, EditButton button) {
		this.ui = ui;
		this.name = name;
		this.hotKeyKey = hotKeyKey;
		this.focusTarget = focusTarget;
		this.button = button;
	}

	public void run() {
		ui.updateInfoBar(name, hotKeyKey, focusTarget, button);
	}
}
