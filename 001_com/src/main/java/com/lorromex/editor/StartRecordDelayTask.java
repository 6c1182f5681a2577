/*
 * Second step of the exit chain: it hides the blocking alert when
 * Editor.showAlert("startrecord.showing") returns false, then queues FocusResetTask.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class StartRecordDelayTask implements Runnable {
   final ExitTask exitTask;

   StartRecordDelayTask(final ExitTask exitTask) {
      this.exitTask = exitTask;
   }

   @Override
   public void run() {
      if (!Editor.showAlert("startrecord.showing")) {
         Alerts.hideBlocking();
      }
      EventQueue.invokeLater(new FocusResetTask(this));
   }
}
