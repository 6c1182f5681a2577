/*
 * Copies the Show Mouse check box state into the shared flags' showShadow field, then passes the
 * same flags object back to the panel's listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowMouseListener implements ActionListener {
    final OverlayOptionsPanel owner;

    ShowMouseListener(final OverlayOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.options.showShadow = this.owner.showMouseBox.isSelected();
        this.owner.listener.apply(this.owner.options);
    }
}
