/*
 * Swing action listener that calls updateControls on the shared OverlayBase for any action event;
 * the event itself is not inspected.
 */
package com.lorromex.edit.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the overlay controls on an action.
 */
class RefreshActionListener implements ActionListener {
    final OverlayBase overlayBase;
    
    RefreshActionListener(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        overlayBase.updateControls();
    }
}
