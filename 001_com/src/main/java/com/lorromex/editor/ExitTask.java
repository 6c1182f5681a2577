/*
 * Clears the capture session's show callback, then queues StartRecordDelayTask on the event queue.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

final class ExitTask implements Runnable {
   @Override
   public void run() {
      CaptureSession.setShowCallback(null);
      EventQueue.invokeLater(new StartRecordDelayTask(this));
   }
}
