/*
 * Reacts to the section's delete button by queueing a DeleteSectionTask on the event thread, which
 * then calls setBusy(false) on the controller.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class DeleteSectionButtonListener implements ActivationListener {

    final ScriptSectionPanel section;

    DeleteSectionButtonListener(ScriptSectionPanel section) {
        this.section = section;
    }

    public void onActivate(EditButton btn) {
        EventQueue.invokeLater(new DeleteSectionTask(this));
    }
}
