package com.lorromex.editor.body;

import com.lorromex.editor.ConfirmListener;

/**
 * The resize was confirmed: the video size is applied.
 */
class ResizeConfirmCallback implements ConfirmListener {
    final ResizeCommandHandler owner;

    ResizeConfirmCallback(ResizeCommandHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(boolean ok) {
        if (ok)
            owner.body.refreshVideoSize();
    }
}
