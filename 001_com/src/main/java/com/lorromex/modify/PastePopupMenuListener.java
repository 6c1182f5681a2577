package com.lorromex.modify;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A right click on the overlay image offers Paste while the clipboard holds an image.
 */
class PastePopupMenuListener extends MouseAdapter {
    final ModSelectedOverlayImgEditor editor;

    PastePopupMenuListener(ModSelectedOverlayImgEditor editor) {
        this.editor = editor;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showIfTrigger(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showIfTrigger(e);
    }

    private void showIfTrigger(MouseEvent e) {
        if (!e.isPopupTrigger() || !editor.hasImageInClipboard()) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        JMenuItem paste = new JMenuItem("Paste");
        paste.addActionListener(event -> editor.refreshLater());
        popup.add(paste);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }
}
