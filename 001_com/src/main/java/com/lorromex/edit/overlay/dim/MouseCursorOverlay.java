/*
 * Draws a recorded mouse cursor over a parent overlay, with trail, highlight and click effects
 * from a MouseEffectRenderer. paint2 calls drawCursor, which combines the settings overlay's
 * opacity and fade factor. It lets resolveCursor map, hide or magnify a new MouseState, then
 * clips, composites and paints that state through the trail renderer and records the painted
 * cursor bounds. The static PointMapper list is shared by every instance. resolveCursor sets the
 * mapped flag that drawCursor reads straight afterwards, so the two must run in that order. The
 * constructor registers the instance as a listener on the parent, and dispose removes it.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.CapturedMouse;
import com.lorromex.YuvFrameRenderer;
import com.lorromex.MouseCursor;
import com.lorromex.MouseState;
import com.lorromex.common.ImageUtils;
import com.lorromex.edit.ValueStore;
import com.lorromex.edit.a.highlight.MouseEffectRenderer;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.overlay.overlays.SimpleOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ImageValueType;
import com.lorromex.edit.value.type.MouseValueType;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MouseCursorOverlay implements ValueSetter, OverlayPainter {
   private SimpleOverlay ui;
   private MouseState cursor;
   private long startTime;
   /**
    * Set by setCursor; an endTime of -1 turns off the fade step in drawCursor.
    */
   private long endTime;
   
   /**
    * Bounds of the last painted cursor, or zero size when none was drawn; read by getSize and
    * getLocation.
    */
   private Rectangle lastBounds = new Rectangle();
   
   private MouseEffectRenderer trail = new MouseEffectRenderer();
   
   public static void addMapper(PointMapper mapper) {
      mappers.add(mapper);
   }
   
   public static void clearMappers() {
      mappers.clear();
   }
   
   // Replaces any earlier mappers with this one
   public static void setMapper(PointMapper mapper) {
      mappers.clear();
      mappers.add(mapper);
   }
   
   /**
    * Static, so mappers added through one caller apply to every instance; iteration order decides
    * which mapping wins.
    */
   private static List mappers = new ArrayList();
   
   public MouseCursorOverlay(SimpleOverlay ui) {
      this.ui = ui;
      trail.setHighlightEnabled(true);
      trail.setClickEffectsEnabled(true);
      trail.setTrailEnabled(true);
      ui.getParent().addListener(this);
   }

   @Override
   public void setValue(Overlay source, EditValueType type, ValueStore store, Serializable oldValue, Serializable newValue, boolean userAction) {
      if (type == ImageValueType.zoom || type == ImageValueType.size) {
         // A zoom or size change alters the cursor's screen geometry, so the trail's cached data
         // is dropped.
         trail.invalidate();
      }
   }
   
   /**
    * set the mouse cursor for this overlay and the time span in which it is shown
    */
   public void setCursor(MouseState cursor, long startTime, long endTime) {
      this.cursor = cursor;
      this.startTime = startTime;
      this.endTime = endTime;
   }
   
   public MouseState getCursor() {
      return cursor;
   }
   
   // The overlay whose values (hidden, opacity) drive this cursor
   public SimpleOverlay getSettings() {
      return ui;
   }
   
   @Override
   public boolean isSelectable() {
      return cursor != null;
   }
   
   @Override
   public boolean isMovable() {
      return ui.isHidden();
   }
   
   @Override
   public void reset() {
   }
   
   public Dimension getSize() {
      return lastBounds.getSize();
   }
   
   public Point getLocation() {
      return lastBounds.getLocation();
   }

   /**
    * Kept between paints: when endTime is -1, or the time is before startTime, the previous value
    * is reused.
    */
   private float fade = 0;
   
   @Override
   public void paint2(Graphics2D g, OverlayViewport viewport, boolean preview, long time) {
      drawCursor(g, viewport);
   }
   
   /**
    * Set by resolveCursor when a mapper or a dirty state placed the cursor; drawCursor then skips
    * clipping to the parent.
    */
   private boolean mapped = false;
   
   private void drawCursor(Graphics2D g, OverlayViewport viewport) {
      float a = ui.getOpacity();
      float b = ui.getFadeFactor();
      // The effective alpha is opacity times fade factor; for example, 0.8 and 0.5 give 0.4.
      if (b != 1) {
         a *= b;
      }
      
      mapped = false;
      MouseState cursor = resolveCursor(a, viewport);

      if (cursor == null) {
         return;
      }
            
      // fade
      long time = ui.getLayoutInfo().getTime();
      if (endTime != -1 && startTime <= time) {
         // Spans longer than one second fade linearly over the first 1000 ms after startTime: 250
         // ms in gives 1 - 0.25 = 0.75, and past 1000 ms the value stays at 0. Shorter spans keep
         // it at 1.
         if (endTime - startTime > 1000) {
            long delta = time - startTime;
            if (delta > 1000) {
               fade = 0;
            }
            else {
               float fade = 1 - (float) delta / 1000f;
               this.fade = fade;
            }
         }
         else {
            fade = 1;
         }
      }
      
      // Both branches give fade times alpha, because a is 1 in the first branch.
      if (a == 1) {
         cursor.scaleFactor = fade;
      }
      else {
         cursor.scaleFactor = fade * a;
      }
      
      trail.apply(ui);
      Shape oldClip = g.getClip();
      
      if (!mapped) {
         Rectangle clip = g.getClipBounds();
         // The cursor is clipped to the parent image editor's bounds, intersected with any
         // existing clip, unless it was mapped.
         if (ui.getParent() instanceof ImageOverlay) {
            Rectangle mask = ((ImageOverlay)ui.getParent()).getEditor().getBounds5(viewport);
            if (clip != null) {
               mask = clip.intersection(mask);
            }
            g.setClip(mask.x, mask.y, mask.width, mask.height);
         }
      }
      Composite oldComposite = g.getComposite();
      // Hidden cursors are WrappedCursor, a subtype of EmptyCursor; the empty clip draws nothing,
      // while bounds are still computed for lastBounds.
      if (cursor.cursor instanceof EmptyCursor) {
         g.setClip(0, 0, 0, 0);
      }
      else {
         g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
      }
      
      CapturedMouse captured = new CapturedMouse(cursor.scaleBy(viewport.getScale()), time);
      // Starts with a negative size so that Rectangle.add replaces it with the first rectangle
      // instead of growing it to include the origin. If both lookups return null, it stays empty.
      Rectangle trailBounds = new Rectangle(0, 0, -1, -1);

      Rectangle rect = trail.getEffectBounds(captured, time);
      if (rect != null) {
         trailBounds.add(rect);
      }
      rect = trail.getCursorBounds(captured);
      if (rect != null) {
         trailBounds.add(rect);
      }
      boolean fullDamage = false;
      
      // While recording, the damaged region is registered before painting and the frame is
      // rendered after trail.paint, so the recorded frame includes the cursor.
      if (YuvFrameRenderer.isRecording() && !(cursor.cursor instanceof EmptyCursor) && !trailBounds.isEmpty()) {
         YuvFrameRenderer.getInstance().addRegion(trailBounds);   
         fullDamage = true;
      }
      
      g.translate(viewport.getScaleX(), viewport.getScaleY());
      trail.paint(g, captured, time);

      if (fullDamage) {
         YuvFrameRenderer.getInstance().render();
      }
      
      // rect now holds the cursor bounds from the second lookup. With no cursor bounds, the
      // location is kept but the size is zeroed, so getSize reports 0x0.
      if (rect == null) {
         if (lastBounds != null) {
            lastBounds.width = 0;
            lastBounds.height = 0;
         }
         else {
            lastBounds = new Rectangle();
         }
      }
      else {
         lastBounds = rect;
         // Stored in untranslated coordinates, so callers need not offset them.
         lastBounds.x += viewport.getScaleX();
         lastBounds.y += viewport.getScaleY();
      }
      // The translation, composite and clip are undone in that order, so the caller's Graphics2D
      // ends with its original settings.
      g.translate(-viewport.getScaleX(), -viewport.getScaleY());
     
      g.setComposite(oldComposite);
      g.setClip(oldClip);
   }

   /**
    * Returns the stored state unchanged when it, or its cursor, is null. Otherwise it builds a new
    * MouseState, positions it, and returns it plain, wrapped for hiding, or with a magnified image
    * cursor. The scale argument receives drawCursor's alpha.
    */
   private MouseState resolveCursor(float scale, OverlayViewport viewport) {
      if (cursor == null || cursor.cursor == null) {
         return cursor;
      }
      
      // All later changes go to this new object, not to the field set by setCursor.
      MouseState state = new MouseState(cursor);
      
      Boolean hidden = ui.isHidden();
      // A state that is not dirty and lies outside the parent's zoom rectangle is treated as
      // hidden.
      if (ui.getParent() instanceof ImageOverlay && !state.dirty && !((ImageOverlay)ui.getParent()).getZoom().contains(state.toPoint())) {
         hidden = true;
      }
      
      Point adjustedPoint = null;
      // Every mapper is asked; the last one that returns a non-null point wins.
      for (Iterator i = mappers.iterator(); i.hasNext(); ) {
         PointMapper mapper = (PointMapper) i.next();
         Point p = mapper.mapPoint(state.toPoint());
         if (p != null) {
            adjustedPoint = p;
            mapped = true;
         }
      }
      
      if (adjustedPoint == null && state.dirty) {
         mapped = true;
      }
      
      Point point = adjustedPoint != null ? adjustedPoint : ui.getParent().restorePoint(state.toPoint());
      // Narrowed to short, so coordinates outside -32768..32767 wrap around.
      state.xCoord = (short) point.x;
      state.yCoord = (short) point.y;
      
      if (hidden) {
         MouseState hideCursor = new MouseState(state);
         // The wrapper paints nothing but reports the real cursor's bounds and size, so lastBounds
         // and the trail geometry stay correct.
         hideCursor.cursor = new WrappedCursor(this, state);
         return hideCursor;
      }

      Integer magnify = (Integer)ui.getValue(MouseValueType.magnify);
      // Only magnify at most 100 with scale exactly 1 skips the image path; any other alpha
      // re-renders the cursor as an image, even at 100 percent.
      if (magnify <= 100 && scale == 1) {
         return state;
      }
      
      MouseCursor source = state.cursor;
      // The cursor is painted over this opaque key colour, shifted by the negated bounds origin so
      // that its bounds start at 0,0. The same key is passed to ImageUtils.tint after scaling.
      Color key = new Color(255, 255, 254);
      BufferedImage cb = new BufferedImage(source.getSize().width, source.getSize().height, BufferedImage.TYPE_INT_ARGB);
      Rectangle bb = source.getBounds(0, 0);
      Graphics2D cg = cb.createGraphics();
      cg.setColor(key);
      cg.fillRect(0, 0, source.getSize().width, source.getSize().height);
      source.paint(cg, -bb.x, -bb.y);
      cg.dispose();

      Dimension size = new Dimension(source.getSize());
      // Integer percentage scaling truncates: a 32x32 cursor at magnify 150 becomes 48x48, and a
      // hotspot of (5,5) becomes (7,7).
      size.width = size.width * magnify / 100;
      size.height = size.height * magnify / 100;
      Point hotspot = new Point(-bb.x, -bb.y);
      hotspot.x = hotspot.x * magnify / 100;
      hotspot.y = hotspot.y * magnify / 100;
      
      BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D ig = image.createGraphics();
      ig.drawImage(cb, 0, 0, size.width, size.height, null);
      ig.dispose();
      
      Image magnifiedImage = ImageUtils.tint(image, key);
      
      MouseState mag = new MouseState(state);
      mag.cursor = new MagnifiedCursor(this, hotspot, size, magnifiedImage);
      
      return mag;
   }

   @Override
   public void dispose() {
      // Pairs with the constructor's addListener; without it the parent keeps notifying a disposed
      // overlay.
      ui.getParent().removeListener(this);
   }

}
