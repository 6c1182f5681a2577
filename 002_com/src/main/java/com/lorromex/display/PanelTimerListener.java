package com.lorromex.display;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A timer's listener: on each tick the panel's video type choice is refreshed on the event thread.
 */
class PanelTimerListener implements ActionListener {

    /** A panel with a video type choice. */
    static class Panel {
        final Refreshable videoTypeCombo;

        Panel(Refreshable videoTypeCombo) {
            this.videoTypeCombo = videoTypeCombo;
        }
    }

    final Panel panel;

    PanelTimerListener(Panel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        EventQueue.invokeLater(new RefreshRunnable(this));
    }
}
