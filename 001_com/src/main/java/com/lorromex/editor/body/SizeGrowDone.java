/*
 * Reopens the editor for the shot overlay, as the last step of the chain queued from
 * OverlaySizeListener.
 */
package com.lorromex.editor.body;

class SizeGrowDone implements Runnable {
  final SizeGrowTask task;

  SizeGrowDone(SizeGrowTask sizeGrowTask) {
    task = sizeGrowTask;
  }

  @Override
  public void run() {
    task.listener.body.openOverlayEditor(task.listener.body.getShotOverlay());
  }
}
