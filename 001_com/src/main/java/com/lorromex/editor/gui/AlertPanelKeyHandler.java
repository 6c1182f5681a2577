package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens to every key while the alert shows: Escape closes it as its close button would, when
 * it has an enabled one.
 */
final class AlertPanelKeyHandler extends KeyAdapter {
    final AlertPanel owner;

    AlertPanelKeyHandler(AlertPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE && owner.closeCallback != null) {
            e.consume();
            owner.close(owner.closeType);
        }
    }
}
