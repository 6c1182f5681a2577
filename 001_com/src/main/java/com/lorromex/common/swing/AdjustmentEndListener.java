/*
 * Button-model listener that reports one final, non-adjusting change when an UP/DOWN press ends,
 * but only if the spinner changed since the last report.
 */
package com.lorromex.common.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AdjustmentEndListener implements ChangeListener {
    AdjustmentEndListener (SpinnerAdjustmentTracker owner) { this.owner = owner; }

    @Override
    public void stateChanged (ChangeEvent e) {
        boolean adjusting = owner.isAdjusting ();
        if (owner.changed && !adjusting && owner.isEnabled ()) {
            // The new event names the spinner as its source rather than the button model. Clearing
            // changed before reporting stops the next model event from repeating the report.
            ChangeEvent newEvent = new ChangeEvent (owner.spinner);
            owner.changed = false;
            owner.paintChanged (newEvent, false);
        }
    }
    final SpinnerAdjustmentTracker owner;
}
