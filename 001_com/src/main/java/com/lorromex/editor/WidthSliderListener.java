/*
 * Animates the quick-share popup's visible width in percentage steps. When the steps finish it
 * restores full width, runs any pending action once and starts the auto-close timer.
 */
package com.lorromex.editor;

import com.lorromex.common.IntStepListener;

class WidthSliderListener implements IntStepListener {

    final QuickSharePositioner owner;

    WidthSliderListener(QuickSharePositioner owner) {
        this.owner = owner;
    }

    @Override
    public void onStep(int value) {
        // Integer math: width 300 at step 33 gives 9900 / 100 = 99 pixels; the repaint shows each
        // step.
        owner.popup.visibleWidth = (owner.popup.window.getWidth() * value) / 100;
        owner.popup.window.repaint();
    }

    @Override
    public void onDone() {
        owner.popup.visibleWidth = owner.popup.window.getWidth();
        owner.popup.window.repaint();
        if (null != owner.popup.pendingAction) {
            owner.popup.pendingAction.run();
            // The action is cleared after running, so it cannot run again on a later onDone.
            owner.popup.pendingAction = null;
        }
        // The timer starts only after the pending action has run.
        owner.popup.autoCloseTimer.start();
    }
}
