/*
 * Contract for one editing gesture: press starts it, drag follows with offsets from the press, and
 * reset ends it. In CornerResizeHandler, paint also refreshes the handle areas that getCursor and
 * containsHandle test.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.OverlayViewport;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.KeyEvent;

public interface EditHandler {
   void press( Point here, boolean hitClient, OverlayViewport viewport );

   /**
    * AbstractOverlayEditor.resize passes its maintainAspect flag as the last argument.
    */
   void drag( Point here, int px, int py, boolean hitClient );

   void reset();

   Shape getShape( OverlayViewport viewport );

   Cursor getCursor( Point point, OverlayViewport viewport );

   void paint( Graphics2D g2, OverlayViewport viewport );

   boolean containsHandle( Point point, OverlayViewport viewport );

   /**
    * Turns a key event into a point, using the current handles.
    */
   Point nudge( OverlayPlayImageContainer viewport, KeyEvent e );
}
