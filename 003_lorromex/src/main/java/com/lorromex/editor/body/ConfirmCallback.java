package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;
import com.lorromex.editor.VisibilityListener;

/**
 * Discarding confirmed: the check no longer holds the editor open, and it closes.
 */
class ConfirmCallback implements VisibilityListener {
    final ConfirmDiscardCheck owner;

    ConfirmCallback(ConfirmDiscardCheck owner) {
        this.owner = owner;
    }

    @Override
    public void onVisibilityChanged(boolean confirmed) {
        if (!confirmed)
            return;
        CloseManager.removeWatcher(owner);
        CloseManager.requestClose();
    }
}
