/*
 * Deferred last step of the delete-and-exit choice: when run on the event queue, it stops
 * recording through the control frame.
 */
package com.lorromex.display;

class CleanupExitTask implements Runnable {
  final CleanupChoiceHandler handler;
  
  CleanupExitTask(final CleanupChoiceHandler handler) {
    this.handler = handler;
  }

  @Override
  public void run() {
    handler.controlFrame.stopRecordingSafely();
  }
}
