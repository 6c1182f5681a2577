/*
 * Runnable that draws the owner's shadowImage at the given bounds onto the pixel buffer's image,
 * then the overlay at the owner's capture region on top of it. It then passes clickRegions to the
 * buffer's update with true.
 */
package com.lorromex;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class OverlayDrawTask implements Runnable {
    
    final OverlayFrameSource owner;
    final Rectangle bounds;
    final BufferedImage overlay;
    
    OverlayDrawTask(OverlayFrameSource owner, Rectangle rectangle, BufferedImage image) {
        this.owner = owner;
        bounds = rectangle;
        overlay = image;
    }
    
    public void run() {
        Graphics2D graphics = owner.pixelBuffer.getImage().createGraphics();
        graphics.drawImage(owner.shadowImage, bounds.x, bounds.y, null);
        graphics.drawImage(overlay, owner.captureRegion.x, owner.captureRegion.y, null);
        graphics.dispose();
        owner.pixelBuffer.update(owner.clickRegions, true);
    }
}
