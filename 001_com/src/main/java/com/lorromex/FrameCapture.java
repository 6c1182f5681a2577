/*
 * Collects pixel updates for the owner's pending image as PixelSlice entries in the owner's
 * pendingFills list. Both methods take an image from the supplier only when the owner has none
 * yet, so calls in one pass share the same image.
 */
package com.lorromex;

import com.lorromex.common.Supplier;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

class FrameCapture implements CropRegion
{
   final Supplier source;

   final ImageOverlaySource owner;

   FrameCapture(ImageOverlaySource owner, Supplier source)
   {
      this.owner = owner;
      this.source = source;
   }

   @Override
   public PixelSlice getMask()
   {
      if (this.owner.pendingImage == null) {
         this.owner.pendingImage = (BufferedImage) this.source.get();
      }
      int[] data = ((DataBufferInt) this.owner.pendingImage
            .getRaster().getDataBuffer()).getData();
      // The mask covers the whole pixel array and is given the image's own array rather than a
      // copy.
      PixelSlice mask = new PixelSlice(0, data.length, data, 0, true);
      this.owner.pendingFills.add(mask);
      return mask;
   }

   @Override
   public void setRegion(Rectangle region)
   {
      if ((region == null) || (region.isEmpty())) {
         return;
      }
      if (this.owner.pendingImage == null) {
         this.owner.pendingImage = ((BufferedImage) this.source.get());
      }
      int[] data = ((DataBufferInt) this.owner.pendingImage.getRaster()
            .getDataBuffer()).getData();
      // Copy each row of the region as its own slice of the pixel buffer
      for (int yi = region.y; yi < region.y + region.height; yi++) {
         // Row-major index: in a 100-pixel-wide image, region x 10 at row 3 starts at 310.
         int start = yi * this.owner.pendingImage.getWidth() + region.x;
         // Rows that start before the array or past its end are skipped.
         if ((start > data.length) || (start < 0)) {
            continue;
         }
         // A row running past the array end is cut there. subData still has region.width entries,
         // so its cut-off tail stays zero.
         int end = Math.min(start + region.width, data.length);
         int[] subData = new int[region.width];
         System.arraycopy(data, start, subData, 0, end - start);
         this.owner.pendingFills.add(new PixelSlice(start, end, subData, 0,
               false));
      }
   }
}
