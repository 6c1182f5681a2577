/*
 * Draws a fixed 12x12 icon: a light grey one-pixel frame crossed by a thick red antialiased
 * diagonal. The spec is ignored, so every call returns the same picture and size.
 */
package com.lorromex.editor;

import com.lorromex.common.ImageProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

final class CrossedOutImageLoader implements ImageProvider {

   int width = 12;
   int height = 12;

   @Override
   public Image loadImage(String spec) {
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D gimage = image.createGraphics();
      gimage.setColor(Color.lightGray);
      // drawRect spans width+1 pixels, so the minus one keeps the frame inside the image.
      gimage.drawRect(0, 0, image.getWidth() - 1, image.getHeight() - 1);
      gimage.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      gimage.setStroke(new BasicStroke(2.0F));
      gimage.setColor(Color.red);
      // Endpoints one pixel beyond the corners let the 2-pixel stroke run off both edges instead
      // of ending inside them.
      gimage.drawLine(-1, image.getHeight(), image.getWidth(), -1);
      return image;
   }

   @Override
   public Dimension getImageSize(String spec) {
      return new Dimension(this.width, this.height);
   }
}
