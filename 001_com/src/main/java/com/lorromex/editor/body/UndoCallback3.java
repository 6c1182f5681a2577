package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;

/**
 * Goes back to the previous undo point of the shot's selections once the user agrees.
 */
class UndoCallback3 {
    final Edit2ShotBody body;

    UndoCallback3(Edit2ShotBody body) {
        this.body = body;
    }

    void call(Boolean confirmed) {
        if (!confirmed.booleanValue())
            return;
        ModSelections.UndoPoint point = body.selections.moveToEarlierRevert();
        if (point != null)
            body.restoreUndoPoint(point);
        body.refreshUndoRedoButtons();
    }
}
