/*
 * Packs the size window and repositions it, skipping the work while the recording is hidden for
 * the current display state or when no size window exists.
 */
package com.lorromex.display;

class PackFrameTask implements Runnable {
   final ControlFrameV2 frame;

   PackFrameTask(ControlFrameV2 frame) {
      this.frame = frame;
   }

   @Override
   public void run() {
      if (this.frame.isRecordingHidden((ScreencastFrameDisplay.State)this.frame.display.getState())) {
         return;
      }

      if (this.frame.sizeWindow != null) {
         this.frame.sizeWindow.pack();
         this.frame.sizeWindow.pack();
         this.frame.positionSizeWindow();
      }
   }
}
