package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;
import com.lorromex.common.ValueSupplier;
import com.lorromex.modify.ModSelections.UndoPoint;

class ScriptUndoPointSupplier implements ValueSupplier {
	final ScriptUndoCallback owner;

	ScriptUndoPointSupplier(ScriptUndoCallback owner) {
		this.owner = owner;
	}

	public ModSelections.UndoPoint undoPoint() {
		// Read when asked, so the caller gets the undo point current at that time.
		return owner.body.selections.moveToEarlierRevert();
	}

	@Override
	public Object get() {
		return undoPoint();
	}
}
