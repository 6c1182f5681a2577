/*
 * When Escape is released in the number field, calls updateStateLater(true), which posts a
 * FocusCaretTask instead of acting at once.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {

    final ScriptSectionPanel section;

    EscapeKeyListener(ScriptSectionPanel section) {
        this.section = section;
    }

    public void keyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.section.updateStateLater(true);
        }
    }
}
