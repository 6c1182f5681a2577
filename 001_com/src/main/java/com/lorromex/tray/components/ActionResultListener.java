/*
 * Passes the Boolean answer from the delete prompt to the shared StartAppMain instance as its
 * are-you-sure flag.
 */
package com.lorromex.tray.components;

import com.lorromex.common.ResultCallback;
import com.lorromex.editor.StartAppMain;

class ActionResultListener implements ResultCallback<Boolean> {
	final DeleteTask task;

	 ActionResultListener(final DeleteTask task) {
		this.task = task;
	}

	@Override
	public void onResult(final Boolean areYouSure) {
		// Unboxing throws a NullPointerException if a null answer is delivered.
		StartAppMain.getInstance().setAreYouSure(areYouSure.booleanValue());
	}
}
