package com.lorromex.edit.value.transition;

import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.awt.render.ElementGroup;
import com.lorromex.common.util.ExpiringCache;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for the animations used to show and hide an overlay.
 *
 * <p>It provides two helpers:
 *
 * <ol>
 *   <li>Image Cache: lets transition classes reuse temporary images so
 *         excessive memory thrashing is avoided.</li>
 *   <li>Offset: computes offsets for transitions that need a direction.
 *         For a rotated overlay the offset is reduced to the smallest one
 *         that moves it just clear of its own position.</li>
 * </ol>
 */
public abstract class OverlayTransition {

  /**
   * A single static cache is shared by every transition instance.
   */
  private static ExpiringCache cache = new ExpiringCache(2);

  /**
   * Draws the overlay in motion for the given stage percentage.
   *
   * @param g - the graphics context
   * @param percent - a normalized value which specifies how far into the
   *     transition this overlay is.
   * @param render - whether the transition is being rendered
   * @param image - the image that is transiting
   * @param direction - the direction of the transition
   * @param rect - the dst rect
   * @param dims - the dst dimensions
   * @param in - whether the overlay is transitioning in
   */
  public abstract void draw(Graphics2D g, float percent, boolean render,
      ElementGroup image, OverlayTransitionDirectionValue direction,
      RotatedRectangle rect, Dimension dims, boolean in);

  /**
   * Returns an image with the specified size and type. The image is taken
   * from a cache shared by all transitions when possible. <b>Note</b>:
   * a reused image is cleared before it is returned, so clients do not
   * need to clear it manually.
   *
   * @param dims - the desired dims
   * @param type - the desired {@code BufferedImage} type
   */
  @SuppressWarnings("unchecked")
  protected BufferedImage obtainImage(Dimension dims, int type) {
    // Dimension compares by value and the type is boxed. releaseImage must build its key exactly
    // this way or released images are never found.
    List key = Arrays.asList(new Serializable[]{dims, type});
    BufferedImage out = (BufferedImage) cache.get(key);

    if (out == null) {
      out = new BufferedImage(dims.width, dims.height, type);
    } else {
      // A reused image still holds the previous frame's pixels, so it is cleared to full
      // transparency.
      Graphics2D g = out.createGraphics();
      g.setComposite(AlphaComposite.Clear);
      g.fillRect(0, 0, dims.width, dims.height);
      g.dispose();
    }

    return out;
  }

  /**
   * This method should be called for each image obtained from
   * {@code obtainImage} after use so it can be added to the cache.
   */
  protected void releaseImage(BufferedImage image) {
    // This key must match the one built in obtainImage.
    Dimension size = new Dimension(image.getWidth(), image.getHeight());
    List key = Arrays.asList(new Serializable[]{size, image.getType()});
    cache.put(key, image);
  }

  /**
   * Computes the offset by which an overlay is moved for the given direction.
   */
  protected Point2D computeOffset(RotatedRectangle rect,
      Dimension sz, OverlayTransitionDirectionValue dir,
      boolean in) {
    double xOs = 0;
    double yOs = 0;

    // An incoming overlay is offset by its own bounds size. An outgoing one is offset far enough
    // to clear the canvas: for east with width 1920 and minX 1500, xOs is 420, which puts the left
    // edge at the canvas edge.
    if (in) {
      // none has no case here, so it yields a zero offset.
      switch (dir) {
        case north:
          yOs = -rect.getBounds2D().getHeight();
          break;
        case northwest:
          yOs = -rect.getBounds2D().getHeight();
          xOs = -rect.getBounds2D().getWidth();
          break;
        case northeast:
          yOs = -rect.getBounds2D().getHeight();
          xOs = rect.getBounds2D().getWidth();
          break;
        case south:
          yOs = rect.getBounds2D().getHeight();
          break;
        case southwest:
          yOs = rect.getBounds2D().getHeight();
          xOs = -rect.getBounds2D().getWidth();
          break;
        case southeast:
          yOs = rect.getBounds2D().getHeight();
          xOs = rect.getBounds2D().getWidth();
          break;
        case west:
          xOs = -rect.getBounds2D().getWidth();
          break;
        case east:
          xOs = rect.getBounds2D().getWidth();
          break;
      }
    } else {
      switch (dir) {
        case north:
          yOs = -rect.getBounds2D().getMaxY();
          break;
        case northwest:
          yOs = -rect.getBounds2D().getMaxY();
          xOs = -rect.getBounds2D().getMaxX();
          break;
        case northeast:
          yOs = -rect.getBounds2D().getMaxY();
          xOs = sz.width - rect.getBounds2D().getMinX();
          break;
        case south:
          yOs = sz.height - rect.getBounds2D().getMinY();
          break;
        case southwest:
          yOs = sz.height - rect.getBounds2D().getMinY();
          xOs = -rect.getBounds2D().getMaxX();
          break;
        case southeast:
          yOs = sz.height - rect.getBounds2D().getMinY();
          xOs = sz.width - rect.getBounds2D().getMinX();
          break;
        case west:
          xOs = -rect.getBounds2D().getMaxX();
          break;
        case east:
          xOs = sz.width - rect.getBounds2D().getMinX();
          break;
      }
    }
    Point2D.Double out = new Point2D.Double(xOs, yOs);

    // Bisection finds the smallest fraction of the offset at which the shifted shape stops
    // overlapping its unshifted self. Keeping max means the result is always a non-overlapping
    // fraction.
    if (in && rect.getRotation() != 0) {
      // Use a binary algorithm to determine the smallest possible offset
      // for this rotated offset
      float min = 0;
      float max = 1;
      Area clip = new Area(rect);

      // With a start range of 1 and a tolerance of 0.01, the loop runs 7 times.
      double delta = 0.01;
      while (max - min > delta) {
        float v = (max + min) / 2;
        Area a = new Area(clip);
        AffineTransform at = AffineTransform.getTranslateInstance(
            out.getX() * v, out.getY() * v);
        a.transform(at);
        a.intersect(clip);
        if (a.isEmpty()) {
          max = v;
        } else {
          min = v;
        }
      }
      out.setLocation(out.getX() * max, out.getY() * max);
    }
    // Every offset, incoming or outgoing, is rotated by the negative of the overlay's rotation
    // before it is returned.
    AffineTransform.getRotateInstance(-rect.getRotation()).transform(out, out);

    return out;
  }
}
