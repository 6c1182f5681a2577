/*
 * Saves rectangles from either listener interface to the player's window settings. Webcam area
 * changes go through the same accept path.
 */
package com.lorromex.capture;

import com.lorromex.RectListener;
import com.lorromex.WebCamAreaListener;

import java.awt.Rectangle;

class RectangleForwarder implements RectListener, WebCamAreaListener {
    final PlaybackController owner;

    RectangleForwarder(PlaybackController playbackController) {
        this.owner = playbackController;
    }

    public void accept(Rectangle rect) {
        owner.owner.clock.saveArea(rect);
    }

    public void webCamAreaChanged(Rectangle area) {
        accept(area);
    }
}
