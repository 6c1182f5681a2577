package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

class ScriptUndoCallback implements ResultCallback {
	final Edit2ScriptBody body;

	ScriptUndoCallback(Edit2ScriptBody body) {
		this.body = body;
	}

	/**
	 * The Boolean is ignored; applyUndoPoint always gets true and an undo point supplier.
	 */
	public void onResult(Boolean result) {
		body.applyUndoPoint(true, new ScriptUndoPointSupplier(this));
	}

	@Override
	public void onResult(Object object) {
		onResult((Boolean) object);
	}
}
