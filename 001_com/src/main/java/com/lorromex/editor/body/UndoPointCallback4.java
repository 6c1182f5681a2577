package com.lorromex.editor.body;

import com.lorromex.common.Callback;

class UndoPointCallback4 implements Callback {
    final Edit2ShotBody body;

    UndoPointCallback4(Edit2ShotBody body) {
        this.body = body;
    }

    /**
     * The success flag is ignored. History selection receives a supplier that reads the current
     * undo point.
     */
    public void onResult(Boolean success) {
        body.onHistorySelected(new UndoPointSupplier6(this));
    }

    @Override
    public void onResult(Object result) {
        onResult((Boolean) result);
    }
}
