package com.lorromex.display;

import com.lorromex.common.DelayedRunner;

class StateChangeTask implements Runnable {
   final StateChangeListener2 parent;

   StateChangeTask(StateChangeListener2 listener) {
      this.parent = listener;
   }

   @Override
   public void run() {
      // Waits 200 ms before the recorder is reset.
      DelayedRunner.runAfterDelay(200, new DelayedStartTask(this));
   }
}
