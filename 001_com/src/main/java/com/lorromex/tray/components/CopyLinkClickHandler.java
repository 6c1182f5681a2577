/*
 * Copies the label's link to the clipboard and records the copyLink action. It then switches the
 * copy button's card panel to its Complete card, and a ResetTimerTask returns it to Normal after
 * three seconds.
 */
package com.lorromex.tray.components;

import com.lorromex.common.ClipboardUtil;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.util.Timer;
import java.util.TimerTask;

class CopyLinkClickHandler implements ActivationListener {
	final TrayActionLabel label;

	 CopyLinkClickHandler(final TrayActionLabel label) {
		this.label = label;
	}

	@Override
	public void onActivate(final EditButton btn) {
		ClipboardUtil.setClipboardText(label.information.getLink());
		label.trackAction("copyLink");
		//reset after three seconds...
		if (null != label.copyUploadedUrlToClipboardCompleteCheckTimer) {
			label.copyUploadedUrlToClipboardCompleteCheckTimer.cancel();
		}
		label.copyUploadedUrlToClipboardCardLayoutPanel.showCard("Complete");
		label.copyUploadedUrlToClipboardCompleteCheckTimer = new Timer();
		final TimerTask task = new ResetTimerTask(this);
		// The delay is in milliseconds. The task runs on the timer's own thread and passes the
		// card change to the event queue.
		label.copyUploadedUrlToClipboardCompleteCheckTimer.schedule(task, 3000);
	}
}
