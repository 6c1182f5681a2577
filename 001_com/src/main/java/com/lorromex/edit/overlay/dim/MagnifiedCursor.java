/*
 * Image cursor that MouseCursorOverlay.resolveCursor builds when the cursor is magnified or drawn
 * at partial alpha. Bounds and painting both offset the image by the hotspot, so the hotspot lands
 * on the given point.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.MouseCursor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

class MagnifiedCursor extends MouseCursor {
   final Point hotspot;
   final Dimension size;
   final Image image;
   final MouseCursorOverlay owner;
   
   MagnifiedCursor(MouseCursorOverlay owner, Point hotspot, Dimension size, Image image) {
      this.owner = owner;
      this.hotspot = hotspot;
      this.size = size;
      this.image = image;
   }
   
   @Override
   public String toString() {
      return "Magnified cursor";
   }
   
   @Override
   public Rectangle getBounds(int x, int y) {
      // For hotspot (6,6) at point (100,50), the bounds start at (94,44) and have the stored size.
      return new Rectangle(x - hotspot.x, y - hotspot.y, size.width, size.height);
   }

   @Override
   public void paint(Graphics2D g, int x, int y) {
      g.drawImage(image, x - hotspot.x, y - hotspot.y, null);
   }

   @Override
   public Dimension getSize() {
      return size;
   }

}
