/*
 * Copies the label's image to the clipboard, logs the action and shows "Copied" for three seconds
 * before CopyResetTask switches the panel back.
 */
package com.lorromex.tray.components;

import com.lorromex.common.ClipboardUtil;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.util.Timer;

/**
 * The copy screenshot button click handler
 */
class CopyImageClickListener implements ActivationListener {
	final TrayActionLabel actionLabel;

	CopyImageClickListener(TrayActionLabel actionLabel) {
		this.actionLabel = actionLabel;
	}

	@Override
	public void onActivate(EditButton editButton) {
		ClipboardUtil.setClipboardImage(this.actionLabel.information.getImage());
		this.actionLabel.trackAction("copyImage");

		// A click during an active countdown cancels the old timer, so the countdown restarts. For
		// example, clicks at 0 s and 2 s reset the panel at 5 s.
		if (null != this.actionLabel.copyScreenshotToClipboardCompleteCheckTimer) {
			this.actionLabel.copyScreenshotToClipboardCompleteCheckTimer.cancel();
		}

		this.actionLabel.copyCardLayoutPanel.showCard("Copied");

		// Each click gets a new Timer, because a cancelled Timer cannot take new tasks.
		this.actionLabel.copyScreenshotToClipboardCompleteCheckTimer = new Timer();
		this.actionLabel.copyScreenshotToClipboardCompleteCheckTimer.schedule(new CopyResetTask(this), 3000L);
	}
}
