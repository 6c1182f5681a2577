/*
 * Repaints the cells at the old and new rollover index each time the list's ROLLOVER_PROPERTY
 * changes, so only those two rows redraw.
 */
package com.lorromex.common.swing;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RolloverPropertyListener implements PropertyChangeListener {

    RolloverPropertyListener (ListRolloverRenderer owner) { this.owner = owner; }

    @Override
    public void propertyChange (PropertyChangeEvent e) {
        repaintCell ((Integer) e.getOldValue ());
        repaintCell ((Integer) e.getNewValue ());
    }

    private void repaintCell (Integer index) {
        // The old value is null the first time the property is set. An index for which the UI
        // reports no bounds is skipped as well.
        if (index == null) return;
        Rectangle cellBounds = owner.list.getUI ().getCellBounds (owner.list, index, index);
        if (cellBounds != null) {
            owner.list.repaint (cellBounds);
        }
    }
    final ListRolloverRenderer owner;
}
