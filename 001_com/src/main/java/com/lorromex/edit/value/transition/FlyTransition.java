/*
 * Draws an overlay that slides toward its destination while fading in, both driven by the eased
 * progress. The start offset comes from computeOffset in the base class and shrinks to zero as
 * percent reaches 1. A vector group from withAlpha2 is drawn when one is returned; otherwise the
 * overlay is rasterized and drawn with an alpha composite.
 */
package com.lorromex.edit.value.transition;

import com.bric.geom.o;
import com.lorromex.common.AnimationUtils;
import com.lorromex.common.awt.RotatedRectangle;
import com.lorromex.common.awt.render.ElementGroup;
import com.lorromex.edit.value.OverlayTransitionDirectionValue;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class FlyTransition extends OverlayTransition {

  @Override
  public void draw(Graphics2D g, float percent, boolean render, ElementGroup image, OverlayTransitionDirectionValue direction, RotatedRectangle dstRect, Dimension dstDims, boolean in) {
    percent = AnimationUtils.easeInOutQuadUnit(percent);

    // Opacity rises linearly over the first half of the eased progress and holds at 1 after that;
    // percent 0.25 gives 0.5, which becomes about 0.555 after the 0.85 power.
    double alphaPercent = percent < 0.5 ? (percent / 0.5) : 1;
    alphaPercent = Math.pow(alphaPercent, 0.85);
    alphaPercent = (float) alphaPercent;

    Rectangle pixelBounds = image.getPixelBounds();
    Point2D offset = computeOffset(dstRect, dstDims, direction, in);
    offset.setLocation((1 - percent) * offset.getX(), (1 - percent) * offset.getY());
    ElementGroup alphaGroup = image.withAlpha2((float) alphaPercent);

    if (alphaGroup != null) {
      AffineTransform at = g.getTransform();
      at.translate(offset.getX(), offset.getY());
      alphaGroup.drawWithTransform(g, at);
    } else {
      BufferedImage im = image.toImage();
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) alphaPercent));
      g.translate(offset.getX(), offset.getY());
      AffineTransform at = o.a(
          new Rectangle(0, 0, im.getWidth(), im.getHeight()), pixelBounds);
      g.drawImage(im, at, null);
    }
  }
}
