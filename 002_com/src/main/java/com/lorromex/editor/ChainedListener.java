package com.lorromex.editor;

import com.lorromex.editor.gui.LocationResultCallback;

/**
 * Passes the location chosen in the locations form on, then takes the form down.
 */
class ChainedListener implements LocationResultCallback {
	final LocationResultCallback callback;

	ChainedListener(LocationResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(String result) {
		callback.onResult(result);
		EditorController.hideDialog();
	}
}
