/*
 * Hides and immediately reshows the frame's size window; sizeWindow must be non-null when this
 * runs.
 */
package com.lorromex.display;

class FrameRefreshTask implements Runnable {
   final ControlFrameV2 owner;

   FrameRefreshTask(ControlFrameV2 frame) {
      this.owner = frame;
   }

   @Override
   public void run() {
      this.owner.sizeWindow.setVisible(false);
      this.owner.sizeWindow.setVisible(true);
   }
}
