/*
 * Cancels the PageEditPanel when the Escape key is pressed.
 */
package com.lorromex.doc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter
{
    @Override
    public void keyPressed(final KeyEvent keyEvent) {
        // 27 is KeyEvent.VK_ESCAPE; every other key is ignored.
        if (keyEvent.getKeyCode() == 27) {
            this.dialog.cancel();
        }
    }
    
    EscapeKeyListener(final PageEditPanel owner) {
        super();
        this.dialog = owner;
    }
    
    final PageEditPanel dialog;
}
