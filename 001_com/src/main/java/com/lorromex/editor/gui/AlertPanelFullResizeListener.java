package com.lorromex.editor.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the alert out again when its backdrop changes size with the frame.
 */
final class AlertPanelFullResizeListener extends ComponentAdapter {
    final AlertPanelFull owner;

    AlertPanelFullResizeListener(AlertPanelFull owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        e.getComponent().revalidate();
        e.getComponent().repaint();
    }
}
