/*
 * Runnable that calls the owner frame's alignFrame when it is run.
 */
package com.lorromex.display;

class FrameAlignTask implements Runnable {
   final ControlFrameV2 owner;

   FrameAlignTask(ControlFrameV2 frame) {
      this.owner = frame;
   }

   @Override
   public void run() {
      this.owner.alignFrame();
   }
}
