/*
 * Runs on the event queue via createControl's invokeLater and gives keyboard focus to the
 * handler's slider.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

class FocusSliderTask implements Runnable {
    final DurationEditValueHandler owner;

    FocusSliderTask(DurationEditValueHandler durationEditValueHandler) {
        this.owner = durationEditValueHandler;
    }

    public void run() {
        SOMKeyboardFocusManager.focusComponent((Component) owner.slider);
    }
}
