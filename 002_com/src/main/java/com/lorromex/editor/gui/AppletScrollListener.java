package com.lorromex.editor.gui;

import java.awt.Point;

/**
 * Runs once the locations panel is laid out: the list beside the applet starts scrolled to the
 * top.
 */
class AppletScrollListener implements Runnable {
    final LocationsPanel owner;

    AppletScrollListener(LocationsPanel panel) {
        this.owner = panel;
    }

    @Override
    public void run() {
        owner.scrollPane.getViewport().setViewPosition(new Point(0, 0));
    }
}
