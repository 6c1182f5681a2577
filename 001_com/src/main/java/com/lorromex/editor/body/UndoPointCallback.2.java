package com.lorromex.editor.body;

import com.lorromex.common.Callback;

class UndoPointCallback implements Callback {
    final Edit2ShotBody body;

    UndoPointCallback(Edit2ShotBody body) {
        this.body = body;
    }

    /**
     * The success flag is ignored. History selection receives a supplier that reads the current
     * undo point.
     */
    public void onResult(Boolean success) {
        body.onHistorySelected(new UndoPointSupplier(this));
    }

    @Override
    public void onResult(Object result) {
        onResult((Boolean) result);
    }
}
