/*
 * Returns the bounds of the graphics configuration, that is the screen, that the webcam window
 * currently uses.
 */
package com.lorromex.display;

import java.awt.Rectangle;

class ScreenBoundsProvider implements BoundsProvider {
   final WebcamMenuAction owner;

   ScreenBoundsProvider(WebcamMenuAction action) {
      this.owner = action;
   }

   @Override
   public Rectangle getBounds() {
      return this.owner.frame.webCamWindow.getWindow().getGraphicsConfiguration().getBounds();
   }
}
