package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fired once by the exit timer: leaves drawing through the container callback.
 */
class PopupExitTimerListener implements ActionListener {
    final PopupExitListener owner;

    PopupExitTimerListener(PopupExitListener owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.container.m_popupExit = false;
        owner.container.m_callback.exit();
    }
}
