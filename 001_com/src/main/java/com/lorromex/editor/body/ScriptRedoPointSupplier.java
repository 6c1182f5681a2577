package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;
import com.lorromex.common.ValueSupplier;
import com.lorromex.modify.ModSelections.UndoPoint;

class ScriptRedoPointSupplier implements ValueSupplier {
	final RedoPointCallback owner;

	ScriptRedoPointSupplier(RedoPointCallback owner) {
		this.owner = owner;
	}

	public ModSelections.UndoPoint redoPoint() {
		// Read when asked, so the caller gets the redo point current at that time.
		return owner.body.selections.moveToLaterRevert();
	}

	@Override
	public Object get() {
		return redoPoint();
	}
}
