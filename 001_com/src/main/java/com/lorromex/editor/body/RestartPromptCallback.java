/*
 * Receives the answer to the restart prompt and logs it. Only a true answer runs restartSection
 * with the stored action and menu control; a refusal changes nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.ResultHandler;

class RestartPromptCallback implements ResultHandler {
	final String lastAction;
	final MenuBarControl control;

	@Override
	public void handleResult(boolean result) {
		Logger3.info("Result restart prompt for " + lastAction + ": " + result);
		if (result) {
			outer.restartSection(control, lastAction);
		}
	}

	final RestartMenuListener outer;

	RestartPromptCallback(RestartMenuListener outer, String lastAction, MenuBarControl control) {
		this.outer = outer;
		this.lastAction = lastAction;
		this.control = control;
	}
}
