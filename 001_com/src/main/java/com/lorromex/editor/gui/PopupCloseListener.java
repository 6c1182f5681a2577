/*
 * Drops the section's popupMenu reference as soon as the popup starts to hide, so a closed menu is
 * not kept. The other two callbacks do nothing.
 */
package com.lorromex.editor.gui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupCloseListener implements PopupMenuListener {

    private final ScriptSectionPanel section;

    PopupCloseListener(ScriptSectionPanel section) {
        this.section = section;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
        this.section.popupMenu = null;
    }

    public void popupMenuCanceled(PopupMenuEvent evt) {
    }
}
