package com.lorromex.editor;

import com.lorromex.editor.gui.ResultCallback2;

/**
 * Passes the location chosen in the locations form on, then takes the form down.
 */
class ChainedListener implements ResultCallback2 {
	final ResultCallback2 callback;

	ChainedListener(ResultCallback2 callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(String result) {
		callback.onResult(result);
		EditorController.hideDialog();
	}
}
