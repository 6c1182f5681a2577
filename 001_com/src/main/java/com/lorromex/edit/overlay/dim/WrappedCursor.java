/*
 * Invisible cursor used for the hidden state: it paints nothing but reports the wrapped cursor's
 * bounds and size.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.MouseState;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Being an EmptyCursor, it also gets an empty clip from MouseCursorOverlay.drawCursor.
 */
class WrappedCursor extends EmptyCursor {
   final MouseState cursor;
   final MouseCursorOverlay owner;
   
   WrappedCursor(MouseCursorOverlay owner, MouseState cursor) {
      this.owner = owner;
      this.cursor = cursor;
   }
   
   @Override
   public void paint(Graphics2D g, int x, int y) {
   }

   @Override
   public Rectangle getBounds(int x, int y) {
      return cursor.cursor.getBounds(x, y);
   }

   @Override
   public Dimension getSize() {
      return cursor.cursor.getSize();
   }
}
