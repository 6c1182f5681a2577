/*
 * Supplies blank transparent ARGB images sized by a "WxH" spec; e.g. "40x20" gives 40 pixels wide
 * and 20 high. Created images are kept in an ExpiringCache keyed by the spec string.
 */
package com.lorromex.editor;

import com.lorromex.common.ImageProvider;
import com.lorromex.common.util.ExpiringCache;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

final class SizedImageLoader implements ImageProvider {
   ExpiringCache cache = new ExpiringCache(100, 10000);

   @Override
   public Image loadImage(String spec) {
      BufferedImage image = (BufferedImage)this.cache.get(spec);
      if (image == null) {
         // A spec without an "x" has no second part, so reading size[1] throws.
         String[] size = spec.split("x");
         int width = Integer.valueOf(size[0]).intValue();
         int height = Integer.valueOf(size[1]).intValue();
         image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
         this.cache.put(spec, image);
      }

      return image;
   }

   @Override
   public Dimension getImageSize(String spec) {
      // Sizes are parsed directly, without creating or caching an image.
      String[] sizes = spec.split("x");
      int width = Integer.valueOf(sizes[0]).intValue();
      int height = Integer.valueOf(sizes[1]).intValue();
      return new Dimension(width, height);
   }
}
