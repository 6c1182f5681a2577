/*
 * Runs after a non-screen selection is refused and resyncs the screen option button's tab group;
 * the menu handler stores that button in sizeButton.
 */
package com.lorromex.display;

class ScreenFallbackTask implements Runnable {
  final SelectOptionTask task;
  
  ScreenFallbackTask(final SelectOptionTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.selector.handler.controlFrame.sizeButton.syncTabGroup();
  }
}
