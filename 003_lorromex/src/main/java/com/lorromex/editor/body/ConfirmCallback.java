package com.lorromex.editor.body;

import com.lorromex.editor.CloseManager;
import com.lorromex.editor.VisibilityListener;

/**
 * Discarding confirmed: the editor closes.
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
        CloseManager.requestClose();
    }
}
