package com.lorromex.modify;

import com.lorromex.common.Log;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * After a resize, zeroes the zoom editor's mini view width and reseeks its player to the current
 * position. Nothing is replayed when no player is set.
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
        player.miniWidth = 0;
        if(player.player != null) {
            player.player.seekTo(player.playPositionMS);
        }
    }
}
