/*
 * Queued after the frame's state changes during a voice toggle; waits 200 ms, then runs
 * DelayedStartTask.
 */
package com.lorromex.display;

import com.lorromex.common.DelayedRunner;

class StateChangeTask implements Runnable {
   final VoiceToggleStateListener parent;

   StateChangeTask(VoiceToggleStateListener listener) {
      this.parent = listener;
   }

   @Override
   public void run() {
      DelayedRunner.runAfterDelay(200, new DelayedStartTask(this));
   }
}
