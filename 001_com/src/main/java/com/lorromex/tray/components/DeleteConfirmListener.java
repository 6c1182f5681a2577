/*
 * Receives the option chosen in the delete prompt. Only Delete, compared without regard to case,
 * calls the label's onOpenLocationClicked and records the delete action.
 */
package com.lorromex.tray.components;

import com.lorromex.common.ResultCallback;

class DeleteConfirmListener implements ResultCallback<String> {
	final DeleteTask task;

	 DeleteConfirmListener(final DeleteTask task) {
		this.task = task;
	}

	@Override
	public void onResult(final String choice) {
		// A null choice would throw a NullPointerException here.
		if (choice.equalsIgnoreCase("Delete")) {
			task.parent.label.onOpenLocationClicked();
			task.parent.label.trackAction("delete");
		}
	}
}
