/*
 * Shows a right-click menu with Paste Image and Copy Image items over the overlay editor's image
 * container. The menu is built once, on the first popup, and reused; only the paste item's enabled
 * state is worked out again on each show, from the owner's clipboard check.
 */
package com.lorromex.modify;

import com.lorromex.common.HtmlLinkBase;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

class ImagePopupListener extends HtmlLinkBase {
    
    JPopupMenu popupMenu;
    final OverlayEditor owner;
    JMenuItem pasteItem;
    JMenuItem copyItem;

    ImagePopupListener(OverlayEditor owner) {
        this.owner = owner;
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked because platforms differ on which of the two events
        // is the popup trigger.
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }    

    private void showPopup(MouseEvent e) {
        // The menu, its items and their listeners are created only once, and the menu is added to
        // the owner's image container so later calls just show it again.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();

            pasteItem = new JMenuItem("Paste Image");
            popupMenu.add(pasteItem);
            pasteItem.setMnemonic(KeyEvent.VK_V);
            pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
		        InputEvent.CTRL_DOWN_MASK));
            pasteItem.addActionListener(new ReplayActionListener(this));

            copyItem = new JMenuItem("Copy Image");
            popupMenu.add(copyItem);
            copyItem.setMnemonic(KeyEvent.VK_C);
            copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
		        InputEvent.CTRL_DOWN_MASK));
            copyItem.addActionListener(new PlayToggleListener(this));

            owner.imageContainer.add(popupMenu);
        }
        // Rechecked on every show, so paste is offered only while the owner reports an image in
        // the clipboard.
        pasteItem.setEnabled(owner.isImageInClipboard());

	    popupMenu.show(owner.imageContainer, e.getX(), e.getY());
    }
}
