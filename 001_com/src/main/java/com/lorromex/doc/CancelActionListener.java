/*
 * Forwards every action event to cancel() on the PageEditPanel given at construction; the event's
 * contents are ignored.
 */
package com.lorromex.doc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    CancelActionListener(final PageEditPanel owner) {
        super();
        this.dialog = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.dialog.cancel();
    }
    
    final PageEditPanel dialog;
}
