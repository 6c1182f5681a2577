/*
 * Holds the runnables for one exit choice. getCount runs onDone when it is set. handleResult runs
 * onForceClose if the user answered ok, and otherwise runs onCancel when it is set.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

class ExitChoiceListener implements CloseHandler {
	final Runnable onDone;
	final String choiceKey;
	final Runnable onForceClose;
	final Runnable onCancel;
	final EditorCloseHandler owner;

	ExitChoiceListener(EditorCloseHandler closeHandler, Runnable onDone, String choiceKey, Runnable onForceClose, Runnable onCancel) {
		owner = closeHandler;
		this.onDone = onDone;
		this.choiceKey = choiceKey;
		this.onForceClose = onForceClose;
		this.onCancel = onCancel;
	}


	@Override
	public void getCount() {
		if(onDone != null) { onDone.run(); }
	}

	@Override
	public void handleResult(boolean ok) {
		if(ok) {
			Logger3.info("Used is choosing to force close for type: " + choiceKey);
			// Unlike onDone and onCancel, onForceClose has no null check, so it must be supplied.
			onForceClose.run();
		} else if(onCancel != null) {
			onCancel.run();
		}
	}
}
