/*
 * Runs 500 ms after the mic was opened: starts mic capture only if a mic line exists, then
 * schedules MicEnableTask one second later.
 */
package com.lorromex.display;

import com.lorromex.common.DelayedRunner;

class MicSettleTask implements Runnable {
   final DefaultMicTask parent;

   MicSettleTask(DefaultMicTask task) {
      this.parent = task;
   }

   @Override
   public void run() {
      if(this.parent.parent.parent.parent.owner.micLine != null) {
         this.parent.parent.parent.parent.owner.startMicCapture();
      }

      DelayedRunner.runAfterDelay(1000, new MicEnableTask(this));
   }
}
