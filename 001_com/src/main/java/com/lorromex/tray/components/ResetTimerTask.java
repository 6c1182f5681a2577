/*
 * Runs on the copy timer's thread and hands the card reset to the AWT event queue, because Swing
 * components should only be changed on that thread.
 */
package com.lorromex.tray.components;

import java.awt.EventQueue;
import java.util.TimerTask;

class ResetTimerTask extends TimerTask {
	final CopyLinkClickHandler handler;

	 ResetTimerTask(final CopyLinkClickHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		EventQueue.invokeLater(new ResetRunnable(this));
	}
}
