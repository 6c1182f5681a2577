package com.lorromex.modify;

import com.lorromex.common.Log;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * After a resize, zeroes the outer container's zoom window width and replays its last image.
 * Nothing is replayed when no image player is set.
 */
class ZoomResizeReplayListener extends ComponentAdapter {
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;
    final ModSelectedZoomEditor player;
    
    ZoomResizeReplayListener(ModSelectedZoomEditor.ZoomPlayImageContainer container, ModSelectedZoomEditor player) {
        this.container = container;
        this.player = player;
    }
    
    @Override
    public void componentResized(ComponentEvent evt) {
        Log.debug("Replaying image after resize.");
        container.outer.zoomWindowWidth = 0;
        if(container.outer.imagePlayer != null) {
            container.outer.imagePlayer.replay(container.outer.lastImage);
        }
    }
}
