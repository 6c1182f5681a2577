/*
 * Forwards every action event to commit() on the PageEditPanel given at construction; the event's
 * contents are ignored.
 */
package com.lorromex.doc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {
    ConfirmActionListener(final PageEditPanel owner) {
        super();
        this.dialog = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.dialog.commit();
    }

    final PageEditPanel dialog;
}
