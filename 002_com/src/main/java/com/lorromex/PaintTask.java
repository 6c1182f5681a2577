/*
 * Runnable that paints one mouse frame onto the overlay's pixel buffer at the overlay's current
 * time, then marks both the mouse and pixel regions dirty.
 */
package com.lorromex;

import java.awt.Graphics2D;

class PaintTask implements Runnable {
  final OverlayFrameSource owner;
  final MouseFrame frame;
  
  PaintTask(OverlayFrameSource owner, MouseFrame frame) {
    this.owner = owner;
    this.frame = frame;
  }
  
  public void run() {
    Graphics2D d = owner.pixelBuffer.getImage().createGraphics();
    owner.frameDiffer.paint(d, frame, owner.currentTimeMs);
    d.dispose();    
    owner.pixelBuffer.markDirty(owner.mouseRegions, true); 
    owner.pixelBuffer.markDirty(owner.pixelRegions, true);
  }
}
