/*
 * Receives the answer from the confirm dialog and, only for the string "true" in any letter case,
 * logs and asks the editor's controller to remove the section.
 */
package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

class RemoveSectionConfirmCallback implements ResultCallback {
	final RemoveSectionConfirmTask task;
	
	RemoveSectionConfirmCallback(RemoveSectionConfirmTask task) {
		this.task = task;
	}

	public void onConfirmResult(String value) {
		if (value.equalsIgnoreCase("true")) {
			Logger3.log((Object) "==== REMOVE Caption section pressed.");
			task.owner.owner.controller.removeSection();
		}
	}

	@Override
	public void onResult(Object value) {
		onConfirmResult((String) value);
	}
}
