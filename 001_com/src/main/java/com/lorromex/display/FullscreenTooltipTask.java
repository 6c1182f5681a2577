/*
 * Runnable wrapper that shows the owner frame's fullscreen tooltip when it is run.
 */
package com.lorromex.display;

class FullscreenTooltipTask implements Runnable {
   final ControlFrameV2 owner;

   FullscreenTooltipTask(ControlFrameV2 frame) {
      this.owner = frame;
   }

   @Override
   public void run() {
      this.owner.showFullscreenTooltip();
   }
}
