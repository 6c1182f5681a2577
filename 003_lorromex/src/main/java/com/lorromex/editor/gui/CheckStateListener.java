/*
 * Rescales the publish panel whenever the HD size radio flips between selected and unselected.
 */
package com.lorromex.editor.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckStateListener implements ChangeListener {
    final ActionPanelController publishPanel;

    boolean lastChecked;

    CheckStateListener(ActionPanelController publishPanel) {
        this.publishPanel = publishPanel;
        this.lastChecked = false;
    }

    public void stateChanged(ChangeEvent changeEvent) {
        // Button change events also fire for rollover, press and arm, so comparing with
        // lastChecked rescales only on a real selection change.
        if (lastChecked != publishPanel.hdSizeRadio.isSelected()) {
            publishPanel.applyRescale();
            lastChecked = publishPanel.hdSizeRadio.isSelected();
        }
    }
}
