/*
 * An action that calls pasteFromClipboard on the owner of the image popup listener, whichever
 * event fired it.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplayActionListener
implements ActionListener {
    final ImagePopupListener listener;

    ReplayActionListener(ImagePopupListener l) {
        this.listener = l;
    }

    public void actionPerformed(ActionEvent e) {
        this.listener.owner.pasteFromClipboard();
    }
}
