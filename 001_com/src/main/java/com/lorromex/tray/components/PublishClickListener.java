/*
 * Handles a publish button press by calling the label's onCopyScreenshotClicked and then logging a
 * "publish" action. For screenshot labels that call opens the publish window.
 */
package com.lorromex.tray.components;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * The publish screenshot button click handler
 */
class PublishClickListener implements ActivationListener {
	final TrayActionLabel actionLabel;

	PublishClickListener(TrayActionLabel trayActionLabel) {
		actionLabel = trayActionLabel;
	}

	@Override
	public void onActivate(EditButton editButton) {
		this.actionLabel.onCopyScreenshotClicked();
		this.actionLabel.trackAction("publish");
	}
}
