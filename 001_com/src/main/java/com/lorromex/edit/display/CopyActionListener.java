/*
 * Menu item handler that copies the selection of the owning popup menu's text component to the
 * system clipboard.
 */
package com.lorromex.edit.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyActionListener implements ActionListener {
    final TextComponentPopupMenu owner;

    CopyActionListener(TextComponentPopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.m_TextComponent.copy();
    }
}
