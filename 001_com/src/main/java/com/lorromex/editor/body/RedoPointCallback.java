package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

class RedoPointCallback implements ResultCallback {
	final Edit2ScriptBody body;

	RedoPointCallback(Edit2ScriptBody body) {
		this.body = body;
	}

	/**
	 * The Boolean is ignored; applyUndoPoint always gets false and a redo point supplier.
	 */
	public void onResult(Boolean result) {
		body.applyUndoPoint(false, new ScriptRedoPointSupplier(this));
	}

	@Override
	public void onResult(Object object) {
		onResult((Boolean) object);
	}
}
