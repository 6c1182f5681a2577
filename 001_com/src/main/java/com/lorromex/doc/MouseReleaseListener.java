/*
 * Turns each mouse release into a programmatic click of the owner's editButton, which runs that
 * button's action listeners.
 */
package com.lorromex.doc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseReleaseListener extends MouseAdapter {
    final PageEditPanel owner;

    MouseReleaseListener(PageEditPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        this.owner.editButton.doClick();
    }
}
