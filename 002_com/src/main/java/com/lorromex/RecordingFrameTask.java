/*
 * Runnable that draws the owner's active note across the full output size onto its pixel buffer
 * image, then passes noteRegions to the buffer's update.
 */
package com.lorromex;

import java.awt.Graphics2D;

class RecordingFrameTask implements Runnable {
    
    final OverlayFrameSource owner;
    
    RecordingFrameTask(OverlayFrameSource owner) {
        this.owner = owner;
    }
    
    public void run() {
        Graphics2D graphics = owner.pixelBuffer.getImage().createGraphics();
        owner.drawNote(graphics, owner.outputSize.width, owner.outputSize.height, owner.activeNote);
        graphics.dispose();
        owner.pixelBuffer.update(owner.noteRegions, true);
    }
}
