package com.lorromex.editor.gui;

import com.lorromex.common.IntStepListener;

/**
 * Fades the alert's backdrop out step by step, then tells the close listener how the alert was
 * closed.
 */
final class AlertPanelProgressListener implements IntStepListener {
    final AlertPanel owner;
    final AlertPanel.CloseType type;

    AlertPanelProgressListener(AlertPanel owner, AlertPanel.CloseType type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onStep(int value) {
        // Steps run from 0 to 100, so 40 gives an alpha of 0.4.
        owner.fadeAlpha = value / 100f;
        owner.getPanel().repaint();
    }

    @Override
    public void onDone() {
        if (owner.closeCallback != null) {
            owner.closeCallback.onResult(type);
        }
    }
}
