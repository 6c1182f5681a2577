/*
 * Passed to showMessage by StartCaptureTask; when run it schedules DisableOverlaysTask after a
 * 1000 ms delay.
 */
package com.lorromex.display;

import com.lorromex.common.DelayedRunner;

class StartCaptureCallback implements Runnable {
   final StartCaptureTask parent;

   StartCaptureCallback(StartCaptureTask task) {
      this.parent = task;
   }

   @Override
   public void run() {
      DelayedRunner.runAfterDelay(1000, new DisableOverlaysTask(this));
   }
}
