/*
 * Paints one image with a display state on the WebcamOverlay, then increments the owner's
 * maxPendingFrames.
 */
package com.lorromex.display;

import java.awt.image.BufferedImage;

class FrameUpdateTask implements Runnable {
    final WebcamOverlay owner;
    final BufferedImage image;
    final ScreencastFrameDisplay.State state;
    
    FrameUpdateTask(WebcamOverlay owner, BufferedImage image, ScreencastFrameDisplay.State state) {
        this.owner = owner;
        this.image = image;
        this.state = state;
    }
    
    public void run() {
        try {
            owner.paintFrame(image, state);
        } catch (Exception e) {}
        // Incremented even when painting throws, since the exception is swallowed.
        owner.maxPendingFrames++;
    }
}
