/*
 * Draws an overlay flipping into view in perspective. One edge keeps its full length while the
 * opposite edge starts at a third of it, and the quad grows from a flat line through the center to
 * the full pixel bounds as the eased percent goes from 0 to 1. Diagonal directions add a rotation
 * that unwinds to zero, and opacity follows a cosine curve. The quad becomes a
 * PerspectiveTransform on a vector group when withAlpha2 returns one; otherwise the rasterized
 * image is warped into a buffer from obtainImage, drawn, and released.
 */
package com.lorromex.edit.value.transition;

import com.bric.geom.o;
import com.bric.image.BasicImageContext;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.awt.render.ElementGroup;
import com.lorromex.common.geom.PerspectiveTransform;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class PerspectiveFlipTransition extends OverlayTransition {

  @Override
  public void draw(Graphics2D g, float percent, boolean render,
      ElementGroup image, OverlayTransitionDirectionValue direction,
      RotatedRectangle dstRect, Dimension dstDims, boolean in) {
    percent = AnimationUtils.easeInOutQuadUnit(percent);
    Rectangle2D pixelBounds = image.getPixelBounds();

    // With no direction the flip behaves like north, so a corner quad is still built.
    if (direction == OverlayTransitionDirectionValue.none)
      direction = OverlayTransitionDirectionValue.north;

    Point2D ul = null;
    Point2D ur = null;
    Point2D ll = null;
    Point2D lr = null;
    double angle = 0;

    switch (direction) {
      case north:
      case northeast:
      case northwest:
        // North keeps the top edge at full width and narrows the bottom edge. For 300x200 bounds
        // at the origin and percent 0.5, top is 50 and bottom is 150; lxs is 50 and mxs is 50, so
        // the bottom edge runs from x 50 to 250, and at percent 1 it spans all 300.
        double top = pixelBounds.getCenterY() - (pixelBounds.getHeight()
            / 2 * percent);
        double bottom = pixelBounds.getCenterY() + (pixelBounds.getHeight()
            / 2 * percent);

        ul = new Point2D.Double(pixelBounds.getMinX(), top);
        ur = new Point2D.Double(pixelBounds.getMaxX(), top);

        double lxs = pixelBounds.getWidth() / 2 * 1.0 / 3;
        double mxs = pixelBounds.getWidth() / 2 * 2.0 / 3 * percent;
        ll = new Point2D.Double(pixelBounds.getCenterX() - (lxs + mxs), bottom);
        lr = new Point2D.Double(pixelBounds.getCenterX() + (lxs + mxs), bottom);
        break;

      case south:
      case southeast:
      case southwest:
        // These reuse top, bottom, lxs and mxs from the north cases because they share the switch
        // block's scope; south mirrors north and keeps the bottom edge at full width.
        top = pixelBounds.getCenterY() - (pixelBounds.getHeight()
            / 2 * percent);
        bottom = pixelBounds.getCenterY() + (pixelBounds.getHeight()
            / 2 * percent);

        ll = new Point2D.Double(pixelBounds.getMinX(), bottom);
        lr = new Point2D.Double(pixelBounds.getMaxX(), bottom);

        lxs = pixelBounds.getWidth() / 2 * 1.0 / 3;
        mxs = pixelBounds.getWidth() / 2 * 2.0 / 3 * percent;
        ul = new Point2D.Double(pixelBounds.getCenterX() - (lxs + mxs), top);
        ur = new Point2D.Double(pixelBounds.getCenterX() + (lxs + mxs), top);
        break;

      case west: {
        // West and east do the same along x: they keep the left or the right edge at full height
        // and narrow the opposite edge.
        double left = pixelBounds.getCenterX() - (pixelBounds.getWidth() / 2 * percent);
        double right = pixelBounds.getCenterX() + (pixelBounds.getWidth() / 2 * percent);

        ul = new Point2D.Double(left, pixelBounds.getMinY());
        ll = new Point2D.Double(left, pixelBounds.getMaxY());

        double lys = pixelBounds.getHeight() / 2 * 1.0 / 3;
        double mys = pixelBounds.getHeight() / 2 * 2.0 / 3 * percent;
        ur = new Point2D.Double(right, pixelBounds.getCenterY() - (lys + mys));
        lr = new Point2D.Double(right, pixelBounds.getCenterY() + (lys + mys));
        break;
      }

      case east: {
        double left = pixelBounds.getCenterX() - (pixelBounds.getWidth() / 2 * percent);
        double right = pixelBounds.getCenterX() + (pixelBounds.getWidth() / 2 * percent);

        ur = new Point2D.Double(right, pixelBounds.getMinY());
        lr = new Point2D.Double(right, pixelBounds.getMaxY());

        double lys = pixelBounds.getHeight() / 2 * 1.0 / 3;
        double mys = pixelBounds.getHeight() / 2 * 2.0 / 3 * percent;
        ul = new Point2D.Double(left, pixelBounds.getCenterY() - (lys + mys));
        ll = new Point2D.Double(left, pixelBounds.getCenterY() + (lys + mys));
        break;
      }
    }

    // Apply rotation if needed
    if (direction == OverlayTransitionDirectionValue.northwest || direction == OverlayTransitionDirectionValue.southeast) {
      // Only the diagonal directions rotate: 45 degrees at percent 0, 22.5 at percent 0.5 and none
      // at percent 1. Northwest and southeast turn the negative way.
      angle = -Math.PI / 4 * (1.0f - percent);
    } else if (direction == OverlayTransitionDirectionValue.northeast || direction == OverlayTransitionDirectionValue.southwest) {
      angle = Math.PI / 4 * (1.0f - percent);
    }

    // This equals (1 - cos(pi * sqrt(percent))) / 2. It is 0 at percent 0, 1 at percent 1 and
    // already 0.5 at percent 0.25, so the square root makes the opacity climb early.
    double alpha = (0.5 * Math.sin(Math.PI * Math.pow(percent, (1d / 2)) - Math.PI / 2) + 0.5);
    ElementGroup alphaGroup = image.withAlpha2((float) alpha);
    ElementGroup outputGroup = null;

    // Calculate the perspective transform
    if (alphaGroup != null) {

      // The source corners are the pixel bounds, clockwise from upper left; the destination
      // corners follow in the same order: ul, ur, lr, ll.
      PerspectiveTransform t = PerspectiveTransform.getQuadToQuad(
          pixelBounds.getMinX(), pixelBounds.getMinY(),
          pixelBounds.getMaxX(), pixelBounds.getMinY(),
          pixelBounds.getMaxX(), pixelBounds.getMaxY(),
          pixelBounds.getMinX(), pixelBounds.getMaxY(),
          ul.getX(), ul.getY(),
          ur.getX(), ur.getY(),
          lr.getX(), lr.getY(),
          ll.getX(), ll.getY());
      t.rotate(angle, pixelBounds.getCenterX(), pixelBounds.getCenterY());
      outputGroup = alphaGroup.transformed(t);
    }

    // If we have a valid output group, then draw it in place.
    if (outputGroup != null) {

      // The perspective and rotation are already part of outputGroup, so it is drawn with g's own
      // transform.
      outputGroup.drawWithTransform(g, g.getTransform());

    } else {
      BufferedImage im = image.toImage();
      BufferedImage buf = obtainImage(new Dimension(im.getWidth(), im.getHeight()), BufferedImage.TYPE_INT_ARGB);

      try {
        // buf is the image's size with its origin at the image's upper left, so the corners move
        // from pixel-bounds coordinates into buf's coordinates.
        ul.setLocation(ul.getX() - pixelBounds.getMinX(), ul.getY() - pixelBounds.getMinY());
        ur.setLocation(ur.getX() - pixelBounds.getMinX(), ur.getY() - pixelBounds.getMinY());
        ll.setLocation(ll.getX() - pixelBounds.getMinX(), ll.getY() - pixelBounds.getMinY());
        lr.setLocation(lr.getX() - pixelBounds.getMinX(), lr.getY() - pixelBounds.getMinY());

        BasicImageContext ctx = new BasicImageContext(buf);
        ctx.a(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        ctx.a(im, ul, ur, lr, ll);
        ctx.b();

        AffineTransform at = o.a(
            new Rectangle(0, 0, im.getWidth(), im.getHeight()), pixelBounds);
        // Appending the rotation applies it first, in image space, so the image turns about its
        // own center before it is placed.
        at.rotate(angle, im.getWidth() / 2, im.getHeight() / 2);
        // These composite and hint settings are made on g itself and stay in effect after draw
        // returns.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) alpha));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(buf, at, null);
      } finally {
        // Releasing buf in finally returns it to the shared cache even when drawing throws.
        releaseImage(buf);
      }
    }
  }
}
