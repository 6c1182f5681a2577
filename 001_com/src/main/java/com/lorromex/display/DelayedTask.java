/*
 * Schedules a clear of the control overlay after the given delay; a delay of zero or less
 * schedules nothing at all.
 */
package com.lorromex.display;

import com.lorromex.common.DelayedRunner;

class DelayedTask implements Runnable {
   final int delay;
   final ControlFrameV2 frame;

   DelayedTask(ControlFrameV2 frame, int delay) {
      this.frame = frame;
      this.delay = delay;
   }

   @Override
   public void run() {
      if (this.delay > 0) {
         DelayedRunner.runAfterDelay(this.delay, new DelayedTaskRunner(this));
      }

   }
}
