package com.lorromex.editor.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing the custom colour radio opens the side bar colour dialog, on a later event-queue turn
 * so the radio is repainted as chosen first.
 */
class CustomColorActionListener implements ActionListener, Runnable {
    final ActionPanel panel;

    CustomColorActionListener(ActionPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        EventQueue.invokeLater(this);
    }

    public void run() {
        panel.chooseSideBarColor();
    }
}
