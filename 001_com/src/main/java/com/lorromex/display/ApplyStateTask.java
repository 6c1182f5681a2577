/*
 * Copies the frame's current done type into the capture state, then refreshes the chroma key
 * display to match it.
 */
package com.lorromex.display;

class ApplyStateTask implements Runnable {
   final ControlFrameV2 frame;

   ApplyStateTask(ControlFrameV2 frame) {
      this.frame = frame;
   }

   @Override
   public void run() {
      this.frame.captureState.setDoneType(this.frame.getDoneType());
      this.frame.refreshChromaKey();
   }
}
