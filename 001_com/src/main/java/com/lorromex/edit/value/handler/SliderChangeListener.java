/*
 * Reacts to slider moves: snaps the value to a frame in the direction of the move, updates the
 * fields through displayValue with delayed delivery, and writes the snapped value back to the
 * slider.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.AppConstants;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {
    final DurationEditValueHandler owner;
    long lastValue;
    final int initialValue;

    SliderChangeListener(DurationEditValueHandler durationEditValueHandler, int initialValue) {
        this.owner = durationEditValueHandler;
        this.initialValue = initialValue;
        this.lastValue = initialValue;
    }

    public void stateChanged(ChangeEvent e) {
        int value = owner.slider.getValue();
        // Skips repeated events that carry an unchanged value while the user is still dragging.
        if (lastValue == value && owner.slider.getValueIsAdjusting())
            return;
        boolean up = value > lastValue;
        value = (int) AnimationUtils.roundUpToFrame(value, up, AppConstants.frameRate);
        // Updates lastValue before setValue, so the change event that setValue may fire compares
        // against the snapped value.
        lastValue = value;
        owner.displayValue(value, false);
        owner.slider.setValue(value);
    }
}
