package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;

/**
 * Jumps the shot's selections to point and shows the state there.
 */
class UndoJumpCallback implements Runnable {
    final UndoTimerHandler parent;
    final ModSelections.UndoPoint point;

    UndoJumpCallback(UndoTimerHandler parent, ModSelections.UndoPoint point) {
        this.parent = parent;
        this.point = point;
    }

    @Override
    public void run() {
        parent.body.restoreUndoPoint(new UndoJumpPointSupplier(this).getUndoPoint());
        parent.body.refreshUndoRedoButtons();
    }
}
