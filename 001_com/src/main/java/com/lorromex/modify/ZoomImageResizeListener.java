/*
 * When the image component is resized, clears the editor's miniWidth and seeks the player back to
 * the current play position, so the frame is read again for the new size.
 */
package com.lorromex.modify;

import com.lorromex.common.Logger3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ZoomImageResizeListener extends ComponentAdapter {
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;
    final ModSelectedZoomEditor zoomEditor;

    ZoomImageResizeListener(ModSelectedZoomEditor.ZoomPlayImageContainer container,
                            ModSelectedZoomEditor zoomEditor) {
        this.container = container;
        this.zoomEditor = zoomEditor;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        Logger3.log((Object) "Replaying image after resize.");
        zoomEditor.miniWidth = 0;
        // The player may not exist yet; ZoomPlaybackHandler.setSettings is where it is created.
        if (zoomEditor.player != null) {
            zoomEditor.player.seekTo(zoomEditor.playPositionMS);
        }
    }
}
