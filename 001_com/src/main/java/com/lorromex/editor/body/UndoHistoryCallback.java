package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.modify.ModSelections;

/**
 * A point chosen in the history list becomes the current state.
 */
class UndoHistoryCallback implements ResultCallback {
    final Edit2ShotBody body;

    UndoHistoryCallback(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void onResult(Object point) {
        if (point != null)
            body.restoreUndoPoint((ModSelections.UndoPoint) point);
        body.refreshUndoRedoButtons();
    }
}
