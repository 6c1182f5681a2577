/*
 * Chroma image renderer for a plain image overlay. It also stores a timestamp, tests whether the
 * overlay would show its base image unchanged at a given size, and copies base image pixels out.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.edit.value.ImageShapeValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.overlay.overlays.ImageOverlay;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class PlainImageRenderer extends ChromaImageOverlay {
   
   public PlainImageRenderer(ImageOverlay overlay) {
      super(overlay);
   }

   long timestamp;
   
   public long getTimestamp() {
      return timestamp;
   }
   
   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }
   
   /**
    * True only when the overlay sits at 0,0 with fade, opacity and pop all at 1, no shadow and a
    * box shape, the zoom covers the whole base image, the base image and overlay size both equal
    * width x height, and chroma keying is not active.
    */
   public boolean isFullImage(int width, int height) {
      BufferedImage image = getBaseImage();
      Rectangle zoom = ((ImageOverlay)overlay).getZoom();
      Dimension size = overlay.getSize();
      ChromaKeyImageFilter key = overlay3.getChromaKeyFilter();
      return overlay.getPosition().x ==0 && overlay.getPosition().y == 0 && overlay.getFadeFactor() == 1 && overlay.getOpacity() == 1
         && overlay.getPopFactor() == 1 && overlay.getShadow() == ShadowValue.none 
         && ((ImageOverlay)overlay).getImageShape() == ImageShapeValue.box
         && zoom.x == 0 && zoom.y == 0 && zoom.width == image.getWidth() && zoom.height == image.getHeight()
         && image.getWidth() == width && image.getHeight() == height
         && size.width == image.getWidth() && size.height == image.getHeight()
         && (key == null || !key.isKeying());
   }
   
   public void copyFrom(BufferedImage source) {
      // The cache is cleared first. Then destData.length ints are copied from the base image's
      // pixel array into the array obtained from source, so the base image must have at least that
      // many pixels.
      cache.clear();
      BufferedImage clip = getBaseImage();
      int[] sourceData = ImageUtils.getPixels(clip);
      int[] destData = ImageUtils.getPixels(source);
      System.arraycopy(sourceData, 0, destData, 0, destData.length);
   }
}
