/*
 * BufferedImage that reports a scaled width and height while its raster keeps the size given to
 * the superclass. FileVideoFrameReader builds it as 1x1, so it carries the frame dimensions with a
 * single pixel of storage.
 */
package com.lorromex;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

class SizedBufferedImage extends BufferedImage
{
   /**
    * These values replace what getWidth and getHeight report, while the raster keeps the
    * constructor's first width and height.
    */
   final int width;

   final int height;

   final FileVideoFrameReader owner;

   SizedBufferedImage(FileVideoFrameReader owner, int width, int height,
         int imageType, int scaledWidth, int scaledHeight)
   {
      super(width, height, imageType);
      this.owner = owner;
      this.width = scaledWidth;
      this.height = scaledHeight;
   }

   @Override
   public int getWidth()
   {
      return this.width;
   }

   @Override
   public int getHeight()
   {
      return this.height;
   }

   /**
    * The observer versions delegate, so all four size getters agree.
    */
   @Override
   public int getWidth(ImageObserver observer)
   {
      return getWidth();
   }

   @Override
   public int getHeight(ImageObserver observer)
   {
      return getHeight();
   }
}
