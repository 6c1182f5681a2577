/*
 * Reacts to the import button by queueing an ImportAudioTask on the event thread. That task then
 * calls show() on the section's controller.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class ImportAudioButtonListener implements ActivationListener {

    final ScriptSectionPanel section;

    ImportAudioButtonListener(ScriptSectionPanel section) {
        this.section = section;
    }

    public void onActivate(EditButton btn) {
        EventQueue.invokeLater(new ImportAudioTask(this));
    }
}
