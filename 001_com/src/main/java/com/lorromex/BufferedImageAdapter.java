/*
 * Exposes a Supplier as an ImageSource by casting each supplied value to a BufferedImage.
 */
package com.lorromex;

import com.lorromex.common.Supplier;

import java.awt.image.BufferedImage;

class BufferedImageAdapter implements ImageSource
{
   final Supplier supplier;

   final ImageOverlaySource owner;

   BufferedImageAdapter(ImageOverlaySource owner, Supplier supplier)
   {
      this.owner = owner;
      this.supplier = supplier;
   }

   @Override
   public BufferedImage getImage()
   {
      // Each getImage makes a fresh get call, so the image follows whatever the supplier returns
      // at that moment.
      return (BufferedImage) this.supplier.get();
   }
}
