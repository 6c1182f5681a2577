package com.lorromex.editor.gui;

import com.lorromex.common.IntStepListener;

/**
 * Fades the full alert's backdrop in step by step as it first shows.
 */
final class AlertPanelFullRepaintListener implements IntStepListener {
    final AlertPanelFull owner;

    AlertPanelFullRepaintListener(AlertPanelFull owner) {
        this.owner = owner;
    }

    @Override
    public void onStep(int value) {
        // Steps run from 0 to 80, so the backdrop ends at an alpha of 0.8.
        owner.fadeProgress = value / 100f;
        owner.getPanel().repaint();
    }

    @Override
    public void onDone() {
        owner.getPanel().repaint();
    }
}
