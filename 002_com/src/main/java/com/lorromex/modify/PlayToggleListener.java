/*
 * Action listener that restarts playback on the popup listener's owner, whatever the action event.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayToggleListener implements ActionListener {
    final ImagePopupListener owner;

    PlayToggleListener(ImagePopupListener owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.owner.restartPlay();
    }
}
