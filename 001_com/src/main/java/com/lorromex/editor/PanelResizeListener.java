/*
 * Keeps the alert panel covering the whole frame. On each root pane resize it resets the panel's
 * bounds to the frame's width and height and revalidates the frame.
 */
package com.lorromex.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelResizeListener extends ComponentAdapter {

    final AlertPanelController controller;

    PanelResizeListener(AlertPanelController controller) {
        this.controller = controller;
    }

    @Override
    public void componentResized(ComponentEvent ce) {
        controller.panel.setBounds(0, 0, EditorFrameManager.frame.getWidth(), EditorFrameManager.frame.getHeight());
        EditorFrameManager.frame.validate();
    }
}
