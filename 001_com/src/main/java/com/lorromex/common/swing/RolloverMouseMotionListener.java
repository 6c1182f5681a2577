/*
 * Recomputes the renderer's rollover index on every mouse move or drag over the list.
 */
package com.lorromex.common.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class RolloverMouseMotionListener implements MouseMotionListener {

    RolloverMouseMotionListener (ListRolloverRenderer owner) { this.owner = owner; }

    @Override
    public void mouseDragged (MouseEvent e) { owner.updateRolloverIndex (); }

    @Override
    public void mouseMoved (MouseEvent e) { owner.updateRolloverIndex (); }
    final ListRolloverRenderer owner;
}
