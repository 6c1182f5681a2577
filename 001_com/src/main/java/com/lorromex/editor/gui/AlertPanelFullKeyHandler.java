package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens to every key while the alert shows: Escape closes it as its close button would, when
 * it has an enabled one.
 */
final class AlertPanelFullKeyHandler extends KeyAdapter {
    final AlertPanelFull owner;

    AlertPanelFullKeyHandler(AlertPanelFull owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE && owner.closeListener != null) {
            e.consume();
            owner.close(owner.closeType);
        }
    }
}
