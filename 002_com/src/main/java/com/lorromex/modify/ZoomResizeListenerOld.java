/*
 * Resets the zoom window width when the zoom component is resized, then refreshes the container so
 * the image is laid out again.
 */
package com.lorromex.modify;

import com.lorromex.common.Log;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ZoomResizeListenerOld extends ComponentAdapter {
    final ModSelectedZoomEditorOld.ZoomPlayImageContainer container;
    final ModSelectedZoomEditorOld reader;

    ZoomResizeListenerOld(ModSelectedZoomEditorOld.ZoomPlayImageContainer container, ModSelectedZoomEditorOld reader) {
        this.container = container;
        this.reader = reader;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        Log.debug("Replaying image after resize.");
        // Clearing the width before the refresh makes the refresh work from a zero width instead
        // of the old size.
        container.zoomWindowWidth = 0;
        container.refresh();
    }
}
