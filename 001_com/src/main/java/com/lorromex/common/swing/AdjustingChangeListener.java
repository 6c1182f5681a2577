/*
 * Spinner change listener that marks the tracker as changed and forwards the change with the
 * current adjusting state. The changed flag is set before the enabled check, so changes made while
 * disabled are still recorded.
 */
package com.lorromex.common.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AdjustingChangeListener implements ChangeListener {
    AdjustingChangeListener (SpinnerAdjustmentTracker owner) { this.owner = owner; }

    @Override
    public void stateChanged (ChangeEvent e) {
        boolean adjusting = owner.isAdjusting ();
        owner.changed = true;
        if (!owner.isEnabled ()) return;
        owner.paintChanged (e, adjusting);
    }
    final SpinnerAdjustmentTracker owner;
}
