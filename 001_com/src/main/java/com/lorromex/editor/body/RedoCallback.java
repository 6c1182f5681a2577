package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;

/**
 * Goes forward to the next undo point of the shot's selections once the user agrees.
 */
class RedoCallback {
    final Edit2ShotBody body;

    RedoCallback(Edit2ShotBody body) {
        this.body = body;
    }

    void call(Boolean confirmed) {
        if (!confirmed.booleanValue())
            return;
        ModSelections.UndoPoint point = body.selections.moveToLaterRevert();
        if (point != null)
            body.restoreUndoPoint(point);
        body.refreshUndoRedoButtons();
    }
}
