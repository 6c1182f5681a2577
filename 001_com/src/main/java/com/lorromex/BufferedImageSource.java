/*
 * Supplier that returns the owner's last frame value as a BufferedImage each time it is asked.
 */
package com.lorromex;

import com.lorromex.common.Supplier;

import java.awt.image.BufferedImage;

class BufferedImageSource implements Supplier
{
   final ImageOverlaySource owner;

   BufferedImageSource(ImageOverlaySource owner)
   {
      this.owner = owner;
   }

   public BufferedImage getImage()
   {
      // The value is read at call time, so a later frame replaces what earlier calls saw.
      return (BufferedImage) owner.lastFrame.getValue();
   }

   @Override
   public Object get()
   {
      return getImage();
   }
}
