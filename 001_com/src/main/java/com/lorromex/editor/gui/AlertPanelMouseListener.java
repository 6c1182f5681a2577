package com.lorromex.editor.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Takes the clicks on the alert's backdrop, so that nothing under it reacts while it shows.
 */
final class AlertPanelMouseListener extends MouseAdapter {
    final AlertPanel owner;

    AlertPanelMouseListener(AlertPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        e.consume();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }
}
