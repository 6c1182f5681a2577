/*
 * Draws an overlay that grows from a tenth of its size to full size about the center of its pixel
 * bounds while fading in. Unless the direction is none, it also drifts in across part of the
 * computeOffset distance. The vector group from withAlpha2 is used when one is returned; otherwise
 * the rasterized image is drawn.
 */
package com.lorromex.edit.value.transition;

import com.bric.geom.o;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.awt.render.ElementGroup;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ZoomTransition extends OverlayTransition {

  @Override
  public void draw(Graphics2D g, float percent, boolean render,
      ElementGroup image, OverlayTransitionDirectionValue direction,
      RotatedRectangle dstRect, Dimension dstDims, boolean in) {

    percent = AnimationUtils.easeInOutQuadUnit(percent);

    Rectangle2D pixelBounds = image.getPixelBounds();
    // Opacity matches FlyTransition: full from the eased midpoint on, with the 0.85 power
    // applied.
    double alpha = (percent < 0.5 ? (percent / 0.5) : 1);
    alpha = Math.pow(alpha, 0.85);

    // The scale runs from 0.1 to 1; at eased percent 0.5 it is 0.55, so 200x100 bounds become
    // 110x55.
    double width = pixelBounds.getWidth() * (0.1 + percent * 0.9);
    double height = pixelBounds.getHeight() * (0.1 + percent * 0.9);
    Rectangle2D.Double r = new Rectangle2D.Double(pixelBounds.getCenterX() - width / 2,
        pixelBounds.getCenterY() - height / 2, width, height);

    // getTransform returns a copy, so translating it leaves g unchanged; the raster path installs
    // it on g with setTransform.
    AffineTransform offsetTransform = g.getTransform();
    if (direction != OverlayTransitionDirectionValue.none) {
      Point2D offset = computeOffset(dstRect, dstDims, direction, in);
      // Only 30% of the computed offset is used, and it fades to zero at percent 1.
      double offsetAmount = 0.3;
      offsetTransform.translate(offsetAmount * offset.getX() * (1 - percent),
          offsetAmount * offset.getY() * (1 - percent));
    }
    ElementGroup alphaGroup = image.withAlpha2((float) alpha);

    if (alphaGroup != null) {
      offsetTransform.concatenate(o.a(pixelBounds, r));
      alphaGroup.drawWithTransform(g, offsetTransform);
    } else {
      BufferedImage im = image.toImage();
      g.setTransform(offsetTransform);
      AffineTransform at = o.a(
          new Rectangle(0, 0, im.getWidth(), im.getHeight()), r);
      g.drawImage(im, at, null);
    }
  }
}
