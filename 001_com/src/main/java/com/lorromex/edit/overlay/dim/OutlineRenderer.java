/*
 * Renders an outline overlay's shape into a cached image. createImage sizes the image to the
 * outline bounds and fills the shape with a solid colour or a rotation-aware gradient, unless the
 * shape is hollow. It then fills the stroked shape in the outline colour on top. setEnabled
 * decides whether anything is drawn at all, and getShadowedImage drops the cache whenever the
 * shape value changes. The shadow overrides limit solid shadows by the thickness and turn custom
 * shadows against the rotation.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.awt.DecoratedPath;
import com.lorromex.common.image.ImageEffect;
import com.lorromex.common.image.ShadowAttributesImpl2;
import com.lorromex.common.image.TransformedImage;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.value.OutlineFillValue;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.type.OutlineValueType;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class OutlineRenderer extends CachedRenderer {
   private OutlineOverlay ui;
   /**
    * The shape value seen on the last getShadowedImage call, compared by identity to detect
    * changes.
    */
   private OutlineShapeValue shape;
   
   public OutlineRenderer(OutlineOverlay ui) {
      super(ui);
      this.ui = ui;
   }
   
   @Override
   protected int getShadowSize(ShadowValue shadowValue) {
      int shadow = super.getShadowSize(shadowValue);
      // Solid shadows are limited to one less than the pop-scaled thickness: a shadow of 5 with
      // thickness 4 gives 3, thickness 8 gives 5, and thickness 0 gives 0.
      if (shadowValue == ShadowValue.solid) {
         float a = this.overlay.getPopFactor();
         int thickness = (int)(ui.getThickness() * a);
         if (thickness > shadow) {
            return shadow;
         }
         else {
            return Math.max(0, thickness - 1);
         }
      }
      return shadow;
   }
   
   @Override
   protected Rectangle2D getBounds() {
      OutlineBounds outline = new OutlineBounds(ui);
      return outline.bounds;
   }
   
   @Override
   protected synchronized BufferedImage createImage() {
      OutlineBounds outline = new OutlineBounds(ui);
      // The image covers exactly the outline bounds; the translate below moves the bounds origin
      // to pixel 0,0.
      BufferedImage image = new BufferedImage(outline.bounds.width, outline.bounds.height, BufferedImage.TYPE_INT_ARGB);

      Graphics2D g2d = image.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.translate(-outline.bounds.x, -outline.bounds.y);

      // When disabled, the image stays fully transparent but still has the bounds size.
      if (hasStateChanged()) {
         if (!ui.getShape().isHollow()) {
            // getFillPaint must return a Color here, or the cast fails.
            Color prim = (Color)ui.getFillPaint();
            if (ui.getValue(OutlineValueType.fill_type) == OutlineFillValue.fill_simple_gradient) {
               Shape shape = outline.geometry.shape;
               Rectangle bounds = DecoratedPath.create(shape).getBounds();
               // The shape is rotated around its centre by the negated overlay rotation, in
               // degrees. The gradient runs from the top to the bottom of the rotated bounds at x
               // 0, with both ends passed through the same transform, and shades from the fill
               // colour to its shaded form.
               float rads = (float)-this.overlay.getRotation();
               AffineTransform transform = AffineTransform.getRotateInstance(Math.PI * rads / 180f, bounds.getCenterX(), bounds.getCenterY());
               shape = transform.createTransformedShape(shape);
               Rectangle rotated = DecoratedPath.create(shape).getBounds();
               Point2D g1 = new Point2D.Double(0, rotated.y);
               Point2D g2 = new Point2D.Double(0, rotated.y + rotated.height);
               transform.transform(g1, g1);
               transform.transform(g2, g2);
               GradientPaint gradient = new GradientPaint((float)g1.getX(), (float)g1.getY(), prim, (float)g2.getX(), (float)g2.getY(), OutlineFillValue.shadeColor(prim));
               g2d.setPaint(gradient);
            }
            else {
               g2d.setPaint(prim);
            }
            
            g2d.fill(outline.geometry.shape);
         }
      }

      if (hasStateChanged()) {
         // Filled after the body so the stroke sits on top; skipped when the thickness is 0 or
         // there is no stroked shape.
         if (outline.thickness > 0 && outline.geometry.strokedShape != null) {
            Color outline2 = ui.getColor();
            g2d.setColor(outline2);
            g2d.fill(outline.geometry.strokedShape);
         }
      }
      
      return image;
   }
   
   boolean enabled = true;
   
   /**
    * An unchanged value returns early with no cache clear; a real change clears the cache and
    * resets, so the next image reflects the new state.
    */
   public void setEnabled(boolean value) {
      if (enabled == value) {
         return;
      }
      enabled = value;
      clearCache();
      reset();
   }
   
   public boolean hasStateChanged() {
      return enabled;
   }
   
   @Override
   protected synchronized TransformedImage getShadowedImage(float scale, ImageEffect effect) {
      OutlineShapeValue test = ui.getShape();
      // A different shape value object clears the cache before the shadowed image is built.
      if (shape != test) {
         clearCache();
      }
      shape = test;
      return super.getShadowedImage(scale, effect);
   }
   
   @Override
   protected ImageEffect createShadow() {
      if (overlay.getValue(OutlineValueType.shadow) == ShadowValue.custom_shadow) {
         Integer color = (Integer)overlay.getValue(OutlineValueType.custom_shadow_color);
         Color c = new Color(color, true);
         
         Integer size = (Integer)overlay.getValue(OutlineValueType.custom_shadow_size);
         Integer offset = (Integer)overlay.getValue(OutlineValueType.custom_shadow_offset);
         Integer angle = (Integer)overlay.getValue(OutlineValueType.custom_shadow_angle);
         
         // The custom angle is reduced by the overlay rotation, so 45 with rotation 30 gives 15;
         // the colour integer keeps its alpha bits.
         int deg = overlay.getRotation();
         return new ShadowAttributesImpl2(c, size, offset, angle - deg);
      }
      else {
         return super.createShadow();
      }
   }
   
}
