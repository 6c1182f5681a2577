/*
 * Holds one part of the duration (minutes, seconds or hundredths) and passes every change to the
 * owner's syncFromFields, which recombines all the parts. increment and decrement move by step,
 * set pendingEdit and sync with immediate true. setValueFromInput syncs with immediate false.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.edit.overlay.Overlay;

class SpinnerValue {
    final DurationEditValueHandler owner;
    private int value;
    private boolean pendingEdit;
    private int step;

    public SpinnerValue(DurationEditValueHandler durationEditValueHandler, int initialValue, int step) {
        this.owner = durationEditValueHandler;
        this.value = initialValue;
        this.step = step;
    }

    int getValue() {
        return value;
    }

    /**
     * Sets the value without syncing, so displayValue can rewrite the parts without recursing.
     */
    void setValue(int value) {
        this.value = value;
    }

    void setValueFromInput(Overlay overlay, int text) {
        // The field already shows the stepped value after an arrow press, so pendingEdit lets the
        // key release that follows still run a sync.
        if (value == text && !pendingEdit)
            return;
        value = text;
        pendingEdit = false;
        owner.syncFromFields(overlay, false);
    }

    void increment(Overlay overlay) {
        value += step;
        pendingEdit = true;
        owner.syncFromFields(overlay, true);
    }

    void decrement(Overlay overlay) {
        value -= step;
        pendingEdit = true;
        owner.syncFromFields(overlay, true);
    }
}
