package com.lorromex.edit;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * The mouse wheel scrolls the zoomed view, a tenth of its width per notch.
 */
class ScrollWheelListener implements MouseWheelListener {
    final EditControls owner;

    ScrollWheelListener(EditControls owner) {
        this.owner = owner;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        int step = Math.max(1, owner.zoomScrollBar.getVisibleAmount() / 10);
        owner.zoomScrollBar.setValue(owner.zoomScrollBar.getValue() + e.getWheelRotation() * step);
    }
}
