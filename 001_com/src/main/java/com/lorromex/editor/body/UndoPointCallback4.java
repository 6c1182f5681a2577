package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.ValueEvent;

class UndoPointCallback4 implements ResultCallback {
    final Edit2ShotBody body;

    UndoPointCallback4(Edit2ShotBody body) {
        this.body = body;
    }

    /**
     * The success flag is ignored. History selection receives a supplier that reads the current
     * undo point.
     */
    public void onResult(Boolean success) {
        body.handleHistorySelected(new ValueEvent(new UndoPointSupplier6(this).get()));
    }

    @Override
    public void onResult(Object result) {
        onResult((Boolean) result);
    }
}
