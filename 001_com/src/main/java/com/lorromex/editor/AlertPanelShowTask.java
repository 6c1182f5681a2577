package com.lorromex.editor;

import java.awt.EventQueue;

import javax.swing.JPanel;

/**
 * First step in replacing a showing panel; each following step runs in a later event-queue turn.
 */
class AlertPanelShowTask implements Runnable {

    final JPanel panel;
    final boolean bringToFront;
    final Runnable onShown;
    final AlertPanelController controller;

    AlertPanelShowTask(AlertPanelController controller,
                  JPanel panel,
                  boolean bringToFront,
                  Runnable onShown) {
        this.controller = controller;
        this.panel = panel;
        this.bringToFront = bringToFront;
        this.onShown = onShown;
    }

    @Override
    public void run() {
        // The old panel's onClose may be null. It runs while that panel is still shown.
        if (controller.onClosed != null)
            controller.onClosed.run();
        EventQueue.invokeLater(new HidePanelTask(this));
    }
}
