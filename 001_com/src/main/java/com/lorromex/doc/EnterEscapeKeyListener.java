/*
 * Forwards Enter to commit and Escape to cancel on the owning PageEditPanel and ignores other
 * keys; PageEditPanel adds it to its title field.
 */
package com.lorromex.doc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterEscapeKeyListener extends KeyAdapter {
    final PageEditPanel owner;

    EnterEscapeKeyListener(PageEditPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            this.owner.commit();
        }

        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.owner.cancel();
        }

    }
}
