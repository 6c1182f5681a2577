/*
 * Turns the drop-shadow check box into a number on the shared render flags, then passes the whole
 * flags object back to the panel's listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DropShadowListener implements ActionListener {
    final OverlayOptionsPanel owner;

    DropShadowListener(final OverlayOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Checked stores 10 and unchecked stores 0. The panel reads the box back as value > 0, so
        // any positive value shows as checked.
        this.owner.options.value = (this.owner.dropShadowBox.isSelected() ? 10 : 0);
        this.owner.listener.apply(this.owner.options);
    }
}
