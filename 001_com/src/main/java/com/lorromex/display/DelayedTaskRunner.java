/*
 * The deferred half of DelayedTask: clears the owning frame's control overlay when it runs.
 */
package com.lorromex.display;

class DelayedTaskRunner implements Runnable {
   final DelayedTask owner;

   DelayedTaskRunner(DelayedTask owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.frame.controlOverlay.clear();
   }
}
