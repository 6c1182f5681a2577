package com.lorromex.display;

/**
 * Runnable wrapper so showFullscreenTooltip can be deferred.
 */
class MenuRefreshTask2 implements Runnable {
   final ControlFrameV2 owner;

   MenuRefreshTask2(ControlFrameV2 frame) {
      this.owner = frame;
   }

   @Override
   public void run() {
      this.owner.showFullscreenTooltip();
   }
}
