/*
 * Menu item handler that pastes the clipboard contents into the owning popup menu's text
 * component, replacing any current selection.
 */
package com.lorromex.edit.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteActionListener implements ActionListener {
    final TextComponentPopupMenu owner;

    PasteActionListener(TextComponentPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.m_TextComponent.paste();
    }
}
