package com.lorromex.editor.gui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Gives the alert the focus once it is shown, so that the keys go to it.
 */
final class AlertPanelFullAncestorListener implements AncestorListener {
    final AlertPanelFull owner;

    AlertPanelFullAncestorListener(AlertPanelFull owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        event.getComponent().requestFocusInWindow();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }
}
