package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Takes the keys typed while the alert's backdrop has the focus, so that they reach nothing
 * under it.
 */
final class AlertPanelFullKeyListener extends KeyAdapter {
    final AlertPanelFull owner;

    AlertPanelFullKeyListener(AlertPanelFull owner) {
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        e.consume();
    }
}
