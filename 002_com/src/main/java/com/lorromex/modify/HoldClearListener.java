/*
 * Action listener that, when an action fires, clears the dialog reference held by its owner
 * controller's editor.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HoldClearListener implements ActionListener {
    final CaptureController owner;

    HoldClearListener(CaptureController confirmDeleteListener) {
        owner = confirmDeleteListener;
    }

    public void actionPerformed(ActionEvent e) {
        owner.editor.dialog = null;
    }
}
