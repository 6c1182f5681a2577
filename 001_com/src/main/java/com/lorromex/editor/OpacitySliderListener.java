/*
 * Fades the screenshot notification window through stepped values, and hides it when the steps
 * finish.
 */
package com.lorromex.editor;

import com.lorromex.common.IntStepListener;

class OpacitySliderListener implements IntStepListener {

    final ScreenshotNotification owner;

    OpacitySliderListener(ScreenshotNotification owner) {
        this.owner = owner;
    }

    @Override
    public void onStep(int value) {
        // value is a percentage, so 40 gives opacity 0.4; Window.setOpacity accepts only 0 to 1,
        // so steps must stay within 0 to 100.
        owner.window.setOpacity(value / 100.0f);
    }

    @Override
    public void onDone() {
        owner.hide();
    }
}
