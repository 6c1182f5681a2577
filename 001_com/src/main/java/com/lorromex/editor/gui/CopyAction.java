/*
 * Popup-menu action that copies the text area's current selection to the system clipboard through
 * JTextArea.copy.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyAction implements ActionListener {

    final ScriptSectionPanel section;

    CopyAction(ScriptSectionPanel section) {
        this.section = section;
    }

    public void actionPerformed(ActionEvent e) {
        this.section.textArea.copy();
    }

}
