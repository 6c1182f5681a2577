package com.lorromex.tray;

import com.lorromex.common.Analytics;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/** Runs a top button's action when the button is activated. */
class RunActionListener implements ActivationListener {
	final TrayUi ui;
	final Runnable action;
	final String name;

	RunActionListener(TrayUi ui, Runnable action, String name) {
		this.ui = ui;
		this.action = action;
		this.name = name;
	}

	public void onActivate(EditButton b) {
		Analytics.track("AppTrayMenuAction", "action", name);
		action.run();
	}
}
