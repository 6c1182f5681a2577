/*
 * Polls the native webcam delay and enables the delay warning button once the delay reaches 200 or
 * more.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.Log;

class WebcamDelayCheckTask implements Runnable {
   int attempts;
   final ControlFrameV2 frame;

   WebcamDelayCheckTask(ControlFrameV2 frame) {
      this.frame = frame;
      this.attempts = 0;
   }

   @Override
   public void run() {
      long delay = Native.checkMaxDelay();
      Log.info((Object)("Checking delay on webcam to see if we should warn: " + delay + "(threshold: " + 200 + ")"));
      if (delay >= 200L) {
         this.frame.delayWarningButton.setEnabled(true);
      } else if (++this.attempts < 3) {
         DelayedRunner.runAfterDelay(3000, this);
      }

   }
}
