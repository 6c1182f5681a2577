/*
 * Opens the restart window; StartOverAction queues it after the recorder reset.
 */
package com.lorromex.display;

class StartOverTask implements Runnable {
   final StartOverAction owner;

   StartOverTask(StartOverAction owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.owner.frame.showRestartWindow();
   }
}
