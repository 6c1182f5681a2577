/*
 * Copies the fade-out checkbox state into the options' visible flag, then applies the options
 * through the panel's listener.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionCheckListener implements ActionListener {
    final OverlayOptionsPanel panel;
    
    SelectionCheckListener(OverlayOptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.options.visible = panel.fadeOutBox.isSelected();
        panel.listener.apply(panel.options);
    }
}
