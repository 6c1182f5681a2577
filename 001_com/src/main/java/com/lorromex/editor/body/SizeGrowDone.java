package com.lorromex.editor.body;

class SizeGrowDone implements Runnable {
  final SizeGrowTask task;

  SizeGrowDone(SizeGrowTask sizeGrowTask) {
    task = sizeGrowTask;
  }

  @Override
  public void run() {
    // The editor reopens on the screen overlay, whatever overlay was resized.
    Edit2ShotBody.openOverlayEditor(task.listener.body, task.listener.body.getScreenOverlay());
  }
}
