/*
 * Handles any result by having the body apply a revert from an UndoPointSupplier. The result must
 * be a Boolean, or the cast throws.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

class UndoPointListener implements ResultCallback {
    final Edit2Body body;

    UndoPointListener(Edit2Body body) {
        this.body = body;
    }

    public void onUndoChanged(Boolean hasUndo) {
        this.body.applyRevert(new UndoPointSupplier(this));
    }

    @Override
    public void onResult(Object result) {
        onUndoChanged((Boolean) result);
    }
}
