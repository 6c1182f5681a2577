/*
 * On component resize, logs the event, zeroes the container's stored zoom window width, and
 * refreshes the container so the image is drawn again.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ZoomResizeListener extends ComponentAdapter {
    final ModSelectedZoomEditorOld.ZoomPlayImageContainer container;
    final ModSelectedZoomEditorOld editor;

    ZoomResizeListener(ModSelectedZoomEditorOld.ZoomPlayImageContainer container, ModSelectedZoomEditorOld old) {
        this.container = container;
        this.editor = old;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        Logger3.log((Object) "Replaying image after resize.");
        // The width is reset before refresh, so refresh runs with a zero stored width rather than
        // the width from before the resize.
        container.zoomWindowWidth = 0;
        container.refresh();
    }

}
