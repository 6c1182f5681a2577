package com.lorromex.common.focus;

import java.awt.Component;

class PopupRefreshTask implements Runnable {
	final PopupWindowTracker tracker;
	
	PopupRefreshTask(PopupWindowTracker tracker) {
		this.tracker = tracker;
	}
	
	/**
	 * Focus moves to the trigger only if the popup is still not showing when the task runs. The
	 * forced setWindow clears the tracked window in either case.
	 */
	public void run() {
		// Give focus back to the trigger once the popup is no longer showing
		if (! tracker.trigger.getPopup().isShowing()) {
			SOMKeyboardFocusManager.focusComponent((Component) tracker.trigger.resolveTrigger());
		}
		tracker.setWindow(null, true);
	}
}
