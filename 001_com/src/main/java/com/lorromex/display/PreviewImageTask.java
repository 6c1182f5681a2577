/*
 * Supplies the preview image: the frame's pause image when one is set, otherwise a gray image of
 * pipSize that is built once and reused until a pause image appears.
 */
package com.lorromex.display;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

class PreviewImageTask implements Callable {
   BufferedImage cachedImage;
   final ControlFrameV2 owner;

   PreviewImageTask(ControlFrameV2 frame) {
      this.owner = frame;
   }

   public BufferedImage buildPreviewImage() {
      if(this.owner.pauseImage == null) {
         if(this.cachedImage == null) {
            this.cachedImage = new BufferedImage(this.owner.pipSize.width, this.owner.pipSize.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = this.cachedImage.createGraphics();
            graphics.setColor(Color.GRAY);
            graphics.fillRect(0, 0, this.owner.pipSize.width, this.owner.pipSize.height);
         }

         return this.cachedImage;
      } else {
         // Dropping the cache means a later call without a pause image builds a new gray image,
         // which picks up any change in pipSize.
         this.cachedImage = null;
         return this.owner.pauseImage;
      }
   }

   @Override
   public Object call() {
      return this.buildPreviewImage();
   }
}
