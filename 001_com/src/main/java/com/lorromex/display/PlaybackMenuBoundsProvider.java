/*
 * Limits the playback menu window to the bounds of the screen device currently showing the
 * draggable frame's window.
 */
package com.lorromex.display;

import java.awt.Rectangle;

class PlaybackMenuBoundsProvider implements BoundsProvider {
   final PlaybackMenuController owner;

   PlaybackMenuBoundsProvider(PlaybackMenuController owner) {
      this.owner = owner;
   }

   @Override
   public Rectangle getBounds() {
      return this.owner.frame.draggableFrame.getWindow().getGraphicsConfiguration().getBounds();
   }
}
