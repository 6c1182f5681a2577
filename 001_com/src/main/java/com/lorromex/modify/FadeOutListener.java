/*
 * Copies the fade-out check box state into the shared flags' visible field, then passes the same
 * flags object back to the panel's listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FadeOutListener implements ActionListener {
    final OverlayOptionsPanel owner;

    FadeOutListener(final OverlayOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        this.owner.options.visible = this.owner.fadeOutBox.isSelected();
        this.owner.listener.apply(this.owner.options);
    }
}
