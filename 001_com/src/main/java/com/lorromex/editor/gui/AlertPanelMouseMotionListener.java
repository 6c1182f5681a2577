package com.lorromex.editor.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Takes the mouse moves over the alert's backdrop, so that nothing under it shows hover states.
 */
final class AlertPanelMouseMotionListener extends MouseMotionAdapter {
    final AlertPanel owner;

    AlertPanelMouseMotionListener(AlertPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        e.consume();
    }
}
