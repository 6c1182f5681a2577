package com.lorromex.editor.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Submits the publish panel on a later event-queue turn when its field's action fires.
 */
class ZoomResizeSeHandler implements ActionListener {
    final PublishPanel panel;

    ZoomResizeSeHandler(PublishPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EventQueue.invokeLater(new UpdateTask(this));
    }
}
