/*
 * Popup-menu action that inserts clipboard contents at the caret, replacing any selection, through
 * JTextArea.paste.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteAction implements ActionListener {

    final ScriptSectionPanel section;

    PasteAction(ScriptSectionPanel section) {
        this.section = section;
    }

    public void actionPerformed(ActionEvent e) {
        this.section.textArea.paste();
    }
}
