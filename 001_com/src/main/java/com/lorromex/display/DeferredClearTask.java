/*
 * Set as the frame's onSwitchDone by StateButtonAction; when run it clears that slot and, when the
 * switch began during capture, queues DeferredRefreshTask on the event thread.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class DeferredClearTask implements Runnable {
   final boolean clearPending;
   final StateButtonAction parent;

   DeferredClearTask(StateButtonAction action, boolean clearPending) {
      this.parent = action;
      this.clearPending = clearPending;
   }

   @Override
   public void run() {
      this.parent.owner.onSwitchDone = null;
      if(this.clearPending) {
         EventQueue.invokeLater(new DeferredRefreshTask(this));
      }

   }
}
