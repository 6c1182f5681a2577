/*
 * Handles any result by having the body apply a revert from a RedoPointSupplier. The result must
 * be a Boolean, or the cast throws.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

class RedoPointListener implements ResultCallback {
    final Edit2Body body;

    RedoPointListener(Edit2Body body) {
        this.body = body;
    }

    public void onRedoChanged(Boolean hasRedo) {
        this.body.applyRevert(new RedoPointSupplier(this));
    }

    @Override
    public void onResult(Object result) {
        onRedoChanged((Boolean) result);
    }
}
