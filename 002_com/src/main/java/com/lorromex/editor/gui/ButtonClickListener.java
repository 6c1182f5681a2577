/*
 * Forwards an action to the location form's save button and clicks it only while it is enabled, so
 * a disabled save never fires.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonClickListener implements ActionListener {
    final LocationDetailsForm owner;

    ButtonClickListener(LocationDetailsForm owner) {
        this.owner=owner;
    }

    public void actionPerformed(ActionEvent e) {
        if(owner.saveButton.isEnabled()) {
            owner.saveButton.doClick();
        }
    }
}
