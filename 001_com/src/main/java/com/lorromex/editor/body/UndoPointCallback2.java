package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

class UndoPointCallback2 implements ResultCallback {
	final Edit2ScriptBody body;

	UndoPointCallback2(Edit2ScriptBody body) {
		this.body = body;
	}

	/**
	 * The Boolean is ignored; applyUndoPoint always gets true and an undo point supplier.
	 */
	public void onResult(Boolean result) {
		body.applyUndoPoint(true, new UndoPointSupplier4(this));
	}

	@Override
	public void onResult(Object object) {
		onResult((Boolean) object);
	}
}
