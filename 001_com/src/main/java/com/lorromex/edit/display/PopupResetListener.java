/*
 * Clears the owner's m_PopupMenu reference as the popup is about to hide, so the owner holds null
 * once the menu has closed. The show and cancel callbacks do nothing.
 */
package com.lorromex.edit.display;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupResetListener implements PopupMenuListener {
    final TextComponentPopupMenu owner;

    PopupResetListener(TextComponentPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        this.owner.m_PopupMenu = null;
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
