/*
 * Runs after the optional seek, applying the undo point through HistoryPointSupplier. It then
 * stops and restarts the body's one-shot refresh timer, so the history refresh fires 500 ms after
 * the latest jump.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;
import com.lorromex.common.ResultCallback;
import com.lorromex.modify.ModSelections.UndoPoint;

class UndoPointCallback implements ResultCallback {
	public void onSeekDone(Boolean success) {
		outer.outer.applyUndoPoint(false, new HistoryPointSupplier(this));
		outer.outer.refreshTimer.stop();
		outer.outer.refreshTimer.restart();
	}

	public void onResult(Object result) {
		onSeekDone((Boolean) result);
	}

	final ModSelections.UndoPoint p;

	UndoPointCallback(UndoHistoryListener outer, ModSelections.UndoPoint p) {
		this.outer = outer;
		this.p = p;
	}

	final UndoHistoryListener outer;
}
