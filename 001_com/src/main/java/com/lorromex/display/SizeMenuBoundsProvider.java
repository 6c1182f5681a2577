/*
 * Confines the size menu to the bounds of the screen device showing the control frame's draggable
 * window.
 */
package com.lorromex.display;

import java.awt.Rectangle;

class SizeMenuBoundsProvider implements BoundsProvider {
   final SizeMenuAction owner;

   SizeMenuBoundsProvider(SizeMenuAction owner) {
      this.owner = owner;
   }

   @Override
   public Rectangle getBounds() {
      return this.owner.controlFrame.draggableFrame.getWindow().getGraphicsConfiguration().getBounds();
   }
}
