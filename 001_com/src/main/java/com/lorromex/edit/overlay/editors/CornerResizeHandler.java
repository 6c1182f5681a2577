/*
 * Resizes an overlay from its corner handles or moves it. paint rebuilds the map of handle
 * rectangles to ResizeHandle objects on every call, so getCursor, containsHandle, press and nudge
 * all test the handle positions from the most recent paint. press records startBounds and the
 * active corner, or dragOrigin for a move. drag applies offsets measured from those starting
 * values, and reset clears them.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.ImageResizeHandle;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.display.ResizeHandle;
import com.lorromex.edit.display.ResizeService;
import com.lorromex.edit.display.ResizeService.ResizeCorner;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.BaseOverlay;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CornerResizeHandler implements EditHandler {
   /**
    * Null when the gesture is a move or no gesture is active.
    */
   protected ResizeHandle activeCorner;
   /**
    * Raw map with Rectangle keys and ResizeHandle values; it is empty until the first paint.
    */
   protected Map corners;
   protected Point dragOrigin;
   /**
    * Snapshot taken at press; resizes and CornerAspectRatio work from it, not from the live
    * bounds.
    */
   Rectangle startBounds;
   final AbstractOverlayEditor editor;

   public CornerResizeHandler( AbstractOverlayEditor editor ) {
      this.editor = editor;
      this.corners = new HashMap();
   }

   @Override
   public Cursor getCursor( Point point, OverlayViewport viewport ) {
      // HashMap order is unspecified, so where handle rectangles overlap, either matching handle
      // may be chosen.
      for ( Iterator it = corners.entrySet().iterator(); it.hasNext(); ) {
         Map.Entry entry = (Map.Entry) it.next();
         if ( ( (Rectangle) entry.getKey() ).contains( point ) ) {
            ResizeHandle handle = (ResizeHandle) entry.getValue();
            return handle.getCursor();
         }
      }
      // Null lets the editor pick the move cursor or the default cursor.
      return null;
   }

   @Override
   public Point nudge( OverlayPlayImageContainer viewport, KeyEvent e ) {
      return editor.getNavigationPoint( viewport, e, corners );
   }

   @Override
   public boolean containsHandle( Point point, OverlayViewport viewport ) {
      for ( Iterator it = corners.entrySet().iterator(); it.hasNext(); ) {
         Map.Entry entry = (Map.Entry) it.next();
         if ( ( (Rectangle) entry.getKey() ).contains( point ) ) return true;
      }
      return false;
   }

   @Override
   public void press( Point here, boolean hitClient, OverlayViewport viewport ) {
      // A client hit resizes from the south-east corner whatever the point is; dragOrigin is left
      // as it was, but drag prefers activeCorner.
      if ( hitClient ) {
         startBounds = ( (BaseOverlay) editor.overlay ).getBounds();
         activeCorner = ResizeCorner.SE;
         return;
      }
      // Clears the last gesture so a miss cannot resize with a stale corner.
      startBounds = null;
      activeCorner = null;
      for ( Iterator it = corners.entrySet().iterator(); it.hasNext(); ) {
         Map.Entry entry = (Map.Entry) it.next();
         if ( ( (Rectangle) entry.getKey() ).contains( here ) ) {
            startBounds = ( (BaseOverlay) editor.overlay ).getBounds();
            activeCorner = (ResizeHandle) entry.getValue();
            return;
         }
      }
      // No handle was hit, so this press starts a move from the current position.
      dragOrigin = ( (BaseOverlay) editor.overlay ).getPosition();
   }

   @Override
   public void drag( Point here, int px, int py, boolean hitClient ) {
      boolean maintainAspect = hitClient;
      // A resize takes priority over a move, and with neither set the drag does nothing.
      if ( activeCorner != null ) resizeBy( px, py, maintainAspect );
      else if ( dragOrigin != null ) moveBy( px, py );
   }

   @Override
   public void reset() {
      dragOrigin = null;
      activeCorner = null;
      startBounds = null;
   }

   @Override
   public void paint( Graphics2D g2, OverlayViewport viewport ) {
      Rectangle bounds = getBounds( viewport );
      BufferedImage dragPoint = getDragPointImage();
      Dimension dragSize = new Dimension( dragPoint.getWidth(), dragPoint.getHeight() );

      // Handle rectangles follow the current bounds, so they are recomputed before drawing and
      // before the next hit test.
      corners.clear();
      corners.putAll( computeCorners( viewport, bounds, dragSize ) );

      for ( Iterator it = corners.keySet().iterator(); it.hasNext(); ) {
         Rectangle cornerBounds = (Rectangle) it.next();
         Image image = dragPoint;
         ResizeHandle handle = (ResizeHandle) corners.get( cornerBounds );
         if ( handle instanceof ImageResizeHandle ) {
            image = ( (com.lorromex.edit.display.ImageResizeHandle) handle ).getImage();
            // Handle rectangles are sized from the drag point image, so a handle image of another
            // size would not fit its hit area.
            if ( image.getWidth( null ) != dragSize.width || image.getHeight( null ) != dragSize.height ) {
               throw new IllegalStateException( "Corner getImage doesn't match dragpoint size! " + handle );
            }
         }
         g2.drawImage( image, cornerBounds.x, cornerBounds.y, null );
      }
      // Each edge is drawn as two half-opacity white segments with gaps at the corners and the
      // midpoint. For x=0, width=100 and w=10, the top edge runs from 5 to 44 and from 55 to 95.
      if ( showGuides() ) {
         Composite old = g2.getComposite();
         g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.5f ) );
         g2.setColor( Color.WHITE );
         int w = dragSize.width;
         int h = dragSize.height;
         // top
         g2.drawLine( bounds.x + w / 2, bounds.y, bounds.x + bounds.width / 2 - w / 2 - 1, bounds.y );
         g2.drawLine( bounds.x + bounds.width / 2 + w / 2, bounds.y, bounds.x + bounds.width - w / 2, bounds.y );
         // right
         g2.drawLine( bounds.x + bounds.width - 1, bounds.y + h / 2, bounds.x + bounds.width - 1, bounds.y + bounds.height / 2 - h / 2 );
         g2.drawLine( bounds.x + bounds.width - 1, bounds.y + bounds.height / 2 + h / 2, bounds.x + bounds.width - 1, bounds.y + bounds.height - h / 2 );
         // bottom
         g2.drawLine( bounds.x + w / 2, bounds.y + bounds.height - 1, bounds.x + bounds.width / 2 - w / 2 - 1, bounds.y + bounds.height - 1 );
         g2.drawLine( bounds.x + bounds.width / 2 + w / 2, bounds.y + bounds.height - 1, bounds.x + bounds.width - w / 2, bounds.y + bounds.height - 1 );
         // left
         g2.drawLine( bounds.x, bounds.y + h / 2, bounds.x, bounds.y + bounds.height / 2 - h / 2 );
         g2.drawLine( bounds.x, bounds.y + bounds.height / 2 + h / 2, bounds.x, bounds.y + bounds.height - h / 2 );
         g2.setComposite( old );
      }
   }

   protected Rectangle getBounds( OverlayViewport viewport ) {
      return editor.getBounds5( viewport );
   }

   protected BufferedImage getDragPointImage() {
      return editor.dragPointImage;
   }

   protected void moveBy( int px, int py ) {
      // px and py are the total offset since the press, not a step. Origin (10,20) with px=5 and
      // py=-3 gives (15,17).
      int x = dragOrigin.x + px;
      int y = dragOrigin.y + py;
      ( (BaseOverlay) editor.overlay ).setPosition( new Point( x, y ) );
   }

   protected void resizeBy( int px, int py, boolean maintainAspect ) {
      // Each drag starts again from a copy of startBounds, so successive drags do not compound;
      // the offsets are negated before the strategy gets them.
      Rectangle bounds = activeCorner.getResizeStrategy().resize(
            -px, -py, new Rectangle( startBounds ),
         new CornerAspectRatio(this, maintainAspect));

      ( (BaseOverlay) editor.overlay ).setPosition( bounds.getLocation() );
      ( (BaseOverlay) editor.overlay ).setSize( bounds.getSize() );
   }

   /**
    * Hook for subclasses; by default the ratio is locked only by the drag flag.
    */
   protected boolean isAspectLocked() { return false; }

   protected boolean showGuides() { return true; }

   /**
    * Hook for subclasses to place handles differently; the returned map must hold Rectangle keys
    * and ResizeHandle values.
    */
   protected Map computeCorners( OverlayViewport viewport, Rectangle bounds, Dimension size ) {
      return ResizeService.getAllHandles( bounds, size );
   }

   @Override
   public Shape getShape( OverlayViewport viewport ) {
      Rectangle r = editor.getBounds5( viewport );
      // Shrinking by one ends the outline on the last pixel column and row, so bounds 0,0,100x50
      // give right and bottom edges at 99 and 49.
      r.width--;
      r.height--;
      return r;
   }
}
