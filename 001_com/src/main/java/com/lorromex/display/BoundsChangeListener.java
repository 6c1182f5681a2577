/*
 * Receives a Rectangle through onResult and, when the owner frame's bigToggled flag is set, starts
 * the frame's internal audio and clears the flag so it happens once.
 */
package com.lorromex.display;

import com.lorromex.common.ResultCallback;

import java.awt.Rectangle;

class BoundsChangeListener implements ResultCallback {
   final ControlFrameV2 owner;

   BoundsChangeListener(ControlFrameV2 frame) {
      this.owner = frame;
   }

   public void onBoundsChanged(Rectangle bounds) {
      if(this.owner.bigToggled) {
         this.owner.startInternalAudio();
         this.owner.bigToggled = false;
      }

   }

   @Override
   public void onResult(Object result) {
      this.onBoundsChanged((Rectangle)result);
   }
}
