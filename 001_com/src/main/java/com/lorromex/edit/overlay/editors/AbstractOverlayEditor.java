/*
 * Routes an overlay's mouse, key, cursor and selection painting through one EditHandler that the
 * constructor creates through createHandler, which by default returns a CornerResizeHandler. A
 * press reaches the handler through moveTo, drag motion through resize and deselection through
 * clearSelection, so the handler holds all state for one gesture. The overlay outline is the
 * handler's shape, drawn as a solid white line with a dashed blue line over it.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.OverlayCallback;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.BaseOverlay;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.body.Edit2Body;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

public abstract class AbstractOverlayEditor extends BaseEditor implements OverlayInputHandler {
   private OverlayCallback listener;
   private EditorDisplayProperties properties = Edit2Body.getDisplayProperties();
   /**
    * Field initializers run in textual order, so properties is already set when this image is
    * loaded.
    */
   protected BufferedImage dragPointImage = properties.getImageResource( "edit2.overlay.editor.image.dragpoint", "scale" );
   EditHandler handler;
   static BufferedImage sharedImage;

   public AbstractOverlayEditor( BaseOverlay overlay ) {
      super( overlay );
      // createHandler runs inside the superclass constructor, so an override cannot rely on its
      // own subclass's fields being set yet.
      this.handler = createHandler();
   }

   protected EditHandler createHandler() {
      return new CornerResizeHandler( this );
   }

   @Override
   public Point handleKey( OverlayPlayImageContainer viewport, KeyEvent e ) {
      return handler.nudge( viewport, e );
   }

   @Override
   public ValueControlFactory getEditor() {
      // Supplies no value-control factory, so callers get null.
      return null;
   }

   @Override
   public Rectangle getBounds5( OverlayViewport viewport ) {
      // The overlay must be a BaseOverlay, or this cast throws ClassCastException.
      return ( (BaseOverlay) overlay ).getTransformedBounds( viewport );
   }

   @Override
   public boolean containsPoint( Point here, OverlayViewport viewport ) {
      // Handles are tested first, so a point on a handle counts as inside even where it lies
      // outside the shape.
      return handler.containsHandle( here, viewport ) ||
         handler.getShape( viewport ).contains( here );
   }

   @Override
   public void moveTo( Point here, boolean hit, OverlayViewport viewport ) {
      // The hit flag goes to press, where true starts a south-east corner resize instead of a
      // handle test.
      handler.press( here, hit, viewport );
   }

  @Override
  public void resize( Point point, int px, int py, boolean maintainAspect ) {
     // maintainAspect goes into the handler's fourth drag argument, which the handler uses as its
     // keep-aspect flag.
     handler.drag( point, px, py, maintainAspect );
  }

   @Override
   public void clearSelection() {
      handler.reset();
   }

   @Override
   public Cursor getCursor( Point point, OverlayViewport viewport ) {
      // A handle's own cursor wins; otherwise the move cursor is shown inside the shape and the
      // default cursor outside it.
      Cursor cursor = handler.getCursor( point, viewport );
      if ( cursor != null ) return cursor;
      if ( containsPoint( point, viewport ) )
         return Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR );
      return Cursor.getDefaultCursor();
   }

   @Override
   public void drawOverlay( Graphics2D g2, OverlayViewport viewport ) {
      Shape shape = handler.getShape( viewport );
      // Works on a copy so the rendering hints, colour and stroke set here do not leak into the
      // caller's graphics; the copy is disposed at the end.
      Graphics2D g = (Graphics2D) g2.create();
      g.setRenderingHint( RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE );
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
      g.setColor( Color.WHITE );
      g.setStroke( new BasicStroke( 1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER ) );
      g.draw( shape );

      Color dark = new Color( 0x4a78bd );
      g.setColor( dark );
      // A 4-pixel-on, 4-pixel-off dash with miter limit 10 lets the white line show through the
      // gaps.
      g.setStroke( new BasicStroke( 1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
            10.0f, new float[] { 4.0f, 4.0f }, 0.0f
      ) );
      g.draw( shape );

      g.dispose();
   }

   @Override
   public void drawSelection( Graphics2D g2, OverlayViewport viewport ) {
      handler.paint( g2, viewport );
   }

   @Override
   public void setCallback( OverlayCallback listener ) {
      this.listener = listener;
   }

   @Override
   public void refresh() {
   }

   @Override
   public OverlayComponentFactory getComponentFactory() {
      // Each call builds a new factory.
      return new StyleEditorFactory();
   }

   @Override
   public Shape getShape( OverlayViewport viewport ) {
      // Hit testing and outline drawing both use this same handler shape.
      return handler.getShape( viewport );
   }
}
