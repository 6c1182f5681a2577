/*
 * Copies the fade-in check box state into the shared flags' showBackground field, then passes the
 * same flags object back to the panel's listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FadeInListener implements ActionListener {
    final OverlayOptionsPanel owner;

    FadeInListener(final OverlayOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.options.showBackground = this.owner.fadeInBox.isSelected();
        this.owner.listener.apply(this.owner.options);
    }
}
