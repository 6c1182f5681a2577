/*
 * On every change event, clears the panel's m_displayBuffer, discarding whatever the panel held
 * there.
 */
package com.lorromex.display;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PlayerControlsChangeListener implements ChangeListener {
    final PlayerControlsPanel panel;
    PlayerControlsChangeListener(PlayerControlsPanel panel) {
        this.panel = panel;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        panel.m_displayBuffer = null;
    }
}
