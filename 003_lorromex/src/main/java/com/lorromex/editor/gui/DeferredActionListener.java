/*
 * Answers an action by scheduling a RefreshRunner, not by doing the work inside the listener.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeferredActionListener implements ActionListener {
    final ActionPanelController publishPanel;

    DeferredActionListener(ActionPanelController publishPanel) {
        this.publishPanel = publishPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // invokeLater runs it only after the current event has been handled.
        EventQueue.invokeLater(new RefreshRunner(this));
    }
}
