/*
 * Last step of the voice toggle chain, run 200 ms after StateChangeTask: resets the frame's
 * recorder.
 */
package com.lorromex.display;

class DelayedStartTask implements Runnable {
   final StateChangeTask parent;

   DelayedStartTask(StateChangeTask task) {
      this.parent = task;
   }

   @Override
   public void run() {
      this.parent.parent.parent.owner.resetRecorder();
   }
}
