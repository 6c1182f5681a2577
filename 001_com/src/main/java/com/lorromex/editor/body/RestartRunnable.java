/*
 * Carries the menu control and action name onto the event queue, so the restart confirmation
 * prompt is shown on a later pass after canSelectItem has returned.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.MenuBarControl;

class RestartRunnable implements Runnable {
	final MenuBarControl control;
	final String lastAction;

	@Override
	public void run() {
		outer.confirmRestart(control, lastAction);
	}

	final RestartMenuListener outer;

	RestartRunnable(RestartMenuListener outer, MenuBarControl control, String lastAction) {
		this.outer = outer;
		this.control = control;
		this.lastAction = lastAction;
	}
}
