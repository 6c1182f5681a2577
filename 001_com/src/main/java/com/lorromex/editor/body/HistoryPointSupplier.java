package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;
import com.lorromex.common.Supplier;
import com.lorromex.modify.ModSelections.UndoPoint;

class HistoryPointSupplier implements Supplier {
	/**
	 * Applies the captured undo point to the selections and hands the same point back to
	 * restoreUndoPoint.
	 */
	public ModSelections.UndoPoint applyUndoPoint() {
		outer.outer.outer.selections.revertTo(outer.p);
		return outer.p;
	}

	public Object get() {
		return applyUndoPoint();
	}

	final UndoPointCallback outer;

	HistoryPointSupplier(UndoPointCallback outer) {
		this.outer = outer;
	}
}
