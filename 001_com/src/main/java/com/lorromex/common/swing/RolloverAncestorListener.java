/*
 * Recomputes the renderer's rollover index when the list or an ancestor is added, removed or
 * moved, since the cell under a stationary pointer can change then.
 */
package com.lorromex.common.swing;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class RolloverAncestorListener implements AncestorListener {

    RolloverAncestorListener (ListRolloverRenderer owner) { this.owner = owner; }

    @Override
    public void ancestorAdded (AncestorEvent e) { owner.updateRolloverIndex (); }

    @Override
    public void ancestorRemoved (AncestorEvent e) { owner.updateRolloverIndex (); }

    @Override
    public void ancestorMoved (AncestorEvent e) { owner.updateRolloverIndex (); }
    final ListRolloverRenderer owner;
}
