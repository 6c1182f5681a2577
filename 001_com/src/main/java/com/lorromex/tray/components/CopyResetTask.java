package com.lorromex.tray.components;

import java.awt.EventQueue;
import java.util.TimerTask;

/**
 * Resets the copy button on the event thread once the timer fires
 */
class CopyResetTask extends TimerTask {
	final CopyImageClickListener clickListener;

	CopyResetTask(CopyImageClickListener copyImageClickListener) {
		clickListener = copyImageClickListener;
	}

	@Override
	public void run() {
		// Runs on the Timer's own thread, so the Swing change is posted to the event dispatch
		// thread.
		EventQueue.invokeLater(new CopyResetRunnable(this));
	}
}
