/*
 * Event-queue task that calls DoneMenuController.finish() when run.
 */
package com.lorromex.display;

class ControlFrameUpdateTask implements Runnable {
  final DoneMenuController controller;
  
  ControlFrameUpdateTask(final DoneMenuController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.finish();
  }
}
