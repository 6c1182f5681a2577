/*
 * Jumps to an undo point picked in the history view. It seeks first and applies the point
 * afterwards when three things hold: the editor is not at the end, the seek position is not -1,
 * and the position differs from the current one. Otherwise it applies the point at once. The
 * constructor installs the body's one-shot 500 ms refresh timer.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.modify.ModSelections.UndoPoint;

import javax.swing.Timer;

class UndoHistoryListener implements ResultCallback {
	public void onUndoPoint(final ModSelections.UndoPoint p) {
		ResultCallback r = new UndoPointCallback(this, p);
		long seekPos = p.getSeekPosMS();
		if (!outer.isAtEnd() && (seekPos != -1) && (outer.position != seekPos)) {
			Logger3.info("Seeking before doing HISTORY jump at pos: " + seekPos);
			outer.seekWithCallback(seekPos, false, r);
		} else {
			r.onResult(true);
		}
	}

	public void onResult(Object result) {
		onUndoPoint((ModSelections.UndoPoint) result);
	}

	UndoHistoryListener(Edit2ScriptBody outer) {
		this.outer = outer;
		outer.refreshTimer = new Timer(500, new HistoryMenuTopTimerListener(this));
		outer.refreshTimer.setRepeats(false);
	}

	final Edit2ScriptBody outer;
}
