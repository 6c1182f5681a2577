/*
 * Frame image built lazily: its pixels come from converting the owning reader's frame buffer with
 * that reader's FrameProcessor.
 */
package com.lorromex;

import com.lorromex.common.ImageUtils;

import java.awt.Dimension;

class ByteArrayFrameImage extends LazyImage
{
   private byte[] data;

   final FileVideoFrameReader owner;

   ByteArrayFrameImage(FileVideoFrameReader owner, int width, int height, Dimension frame, int imageType)
   {
      super(width, height, frame, imageType);
      this.owner = owner;
      // setFrameSize in the reader replaces the buffer and this image together, so this reference
      // stays matched to the buffer being filled.
      this.data = owner.frameBuffer;
   }

   @Override
   public void initialize()
   {
      // Runs when the pixels are needed and writes the converted result into this image's own
      // pixel array.
      this.owner.frameHandle.process(this.data, ImageUtils.getPixels(this));
   }
}
