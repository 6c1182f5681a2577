/*
 * Second queued step after a switch made during capture: revalidates the recorder, then refreshes
 * the frame layout.
 */
package com.lorromex.display;

class DeferredRefreshTask implements Runnable {
   final DeferredClearTask parent;

   DeferredRefreshTask(DeferredClearTask task) {
      this.parent = task;
   }

   @Override
   public void run() {
      this.parent.parent.owner.recorder.validate();
      this.parent.parent.owner.refreshLayout();
   }
}
