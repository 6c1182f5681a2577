/*
 * Paints an effect over the part of a parent image overlay that a child overlay covers. paint2
 * clips the child's region to the parent's editor bounds. It then cuts the matching piece from
 * either the rendered parent image or its base image and passes that piece through the filterImage
 * of every dim overlay already on the renderer's shapes list. Finally it appends itself to that
 * list and hands the result to the subclass's paintRegion. The shapes list is the state these
 * overlays share, so overlays painted later see the earlier ones' filters applied, in paint order.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.edit.overlay.OverlayPainter;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.edit.overlay.overlays.ParentRelativeOverlay;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

public abstract class BaseDimOverlay implements OverlayPainter {
   ParentRelativeOverlay overlay;
   /**
    * Set only on the source-image path of paint2, in base image coordinates; it is null until that
    * path has run once.
    */
   Rectangle lastRegion;
   
   public BaseDimOverlay(ParentRelativeOverlay overlay) {
      this.overlay = overlay;
   }

   @Override
   public boolean isSelectable() {
      return overlay.getParent().getHandler().isSelectable();
   }
   
   @Override
   public boolean isMovable() {
      return overlay.isHidden();
   }
   
   @Override
   public void reset() {
   }
   
   @Override
   public void paint2(Graphics2D g, OverlayViewport viewport, boolean preview, long t) {
      if (overlay.isHidden()) {
         return;
      }

      float scale = 1;
      OverlayViewport scaledViewport = viewport;
      Rectangle r = getRegion(scaledViewport);
      ImageOverlay parent = (ImageOverlay)overlay.getParent();
      Rectangle parentRect = parent.getEditor().getBounds5(scaledViewport);
      // The region is clamped to the parent rectangle one side at a time: for a parent at
      // (10,10,100,100) and a region at (0,20,50,30), the left-edge cut gives (10,20,40,30).
      if (r.x < parentRect.x) {
         r.width -= parentRect.x - r.x;
         r.x = parentRect.x;
      }
      if (r.y < parentRect.y) {
         r.height -= parentRect.y - r.y;
         r.y = parentRect.y;
      }
      if (r.x + r.width > parentRect.x + parentRect.width) {
         r.width = parentRect.x + parentRect.width - r.x;
      }
      if (r.y + r.height > parentRect.y + parentRect.height) {
         r.height = parentRect.y + parentRect.height - r.y;
      }
      // A region wholly outside the parent ends up with a negative width or height, for which
      // Rectangle.contains returns false, so nothing is painted.
      if (!parentRect.contains(r)) {
         return;
      }
      
      CachedRenderer renderer = parent.getModel();
      BufferedImage subimage;
      if (!usesSourceImage()) {
         BufferedImage image = renderer.getImage(scaledViewport.getScale(), false).image;
         // Offsets are relative to the parent's top-left corner because the rendered image starts
         // there. The Math.min terms keep the piece inside the image: an image width of 95 at
         // offset 60 with a region width of 40 gives 35.
         subimage = image.getSubimage(r.x - parentRect.x, r.y - parentRect.y, Math.min(image.getWidth() - (r.x - parentRect.x), r.width), Math.min(image.getHeight() - (r.y - parentRect.y), r.height));
         List shapes = renderer.getShapes();
         for (Iterator i = shapes.iterator(); i.hasNext(); ) {
            BaseDimOverlay overlay2 = (BaseDimOverlay) i.next();
            subimage = overlay2.filterImage(subimage, r, false);
         }
      }
      else {
         // Valid only when the renderer is a ChromaImageOverlay; a subclass that returns true from
         // usesSourceImage over any other renderer fails here with a ClassCastException.
         BufferedImage image = ((ChromaImageOverlay)renderer).getBaseImage();
         // The identity-viewport region is mapped into base image pixels through the parent, so
         // the piece does not depend on the current viewport scale.
         Rectangle identityRegion = getRegion(OverlayViewport.IDENTITY);
         Point pt = parent.adjustPoint(identityRegion.getLocation());
         Rectangle rect = new Rectangle(pt, parent.adjustSizeAt(identityRegion.getLocation(), identityRegion.getSize()));
         lastRegion = rect;
         int x = Math.max(0, rect.x);
         int y = Math.max(0, rect.y);
         subimage = image.getSubimage(x, y, x + rect.width > image.getWidth() ? image.getWidth() - x : rect.width, y + rect.height > image.getHeight() ? image.getHeight() - y: rect.height);
         List shapes = renderer.getShapes();
         for (Iterator i = shapes.iterator(); i.hasNext(); ) {
            BaseDimOverlay overlay2 = (BaseDimOverlay) i.next();
            subimage = overlay2.filterImage(subimage, rect, true);
         }
      }
      
      // Added after filtering so an overlay never filters its own region; dim overlays painted
      // later will apply this one's filterImage.
      renderer.getShapes().add(this);
      paintRegion(g, scaledViewport, subimage, parentRect, r, t, preview);
   }
   
   protected Rectangle getRegion(OverlayViewport viewport) {
      return overlay.getTransformedBounds(viewport);
   }
 
   /**
    * Hook for subclasses: forceFilter is true on the source-image path and false on the
    * rendered-image path.
    */
   protected BufferedImage filterImage(BufferedImage image, Rectangle region, boolean forceFilter) {
      return image;
   }
   
   protected boolean usesSourceImage() {
      return false;
   }
   
   protected Rectangle getLastRegion() {
      return lastRegion;
   }

   protected abstract void paintRegion(Graphics2D g, OverlayViewport v, BufferedImage image, Rectangle region, Rectangle ledge, long t, boolean preview);
}
