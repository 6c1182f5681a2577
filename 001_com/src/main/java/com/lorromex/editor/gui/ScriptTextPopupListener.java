/*
 * Opens the section's copy and paste popup on whichever of press or release the platform treats as
 * the popup trigger. That is why both handlers check isPopupTrigger.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScriptTextPopupListener extends MouseAdapter {

    final ScriptSectionPanel section;

    ScriptTextPopupListener(ScriptSectionPanel section) {
        this.section = section;
    }

    public void mousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            section.showPopupMenu(evt);
        }
    }

    public void mouseReleased(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            section.showPopupMenu(evt);
        }
    }

}
