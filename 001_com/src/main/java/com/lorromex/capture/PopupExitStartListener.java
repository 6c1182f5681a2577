package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The popup's Exit item. The exit runs 250 ms later, so the Escape that may have closed the popup
 * can still cancel it through m_popupExit.
 */
class PopupExitStartListener implements ActionListener {
    final AnnotationPlayImageContainer container;

    PopupExitStartListener(AnnotationPlayImageContainer container) {
        this.container = container;
    }

    public void actionPerformed(ActionEvent e) {
        container.m_popupExit = true;
        container.m_popupExitTimer = new Timer(250, new CallbackActionListener(this));
        container.m_popupExitTimer.setRepeats(false);
        container.m_popupExitTimer.start();
    }
}
