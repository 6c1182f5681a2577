/*
 * Defers ReadyTask by one more event-queue pass, carrying the frame and the tool item whose action
 * may run when ready.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class ShowOnReadyTask implements Runnable {
   final ToolItem action;
   final ControlFrameV2 owner;

   ShowOnReadyTask(ControlFrameV2 frame, ToolItem item) {
      this.owner = frame;
      this.action = item;
   }

   @Override
   public void run() {
      EventQueue.invokeLater(new ReadyTask(this));
   }
}
