package com.lorromex.editor.body;

class OverlayEditDone implements Runnable {
  final OverlayEditTask2 task;

  OverlayEditDone(OverlayEditTask2 overlayEditTask2) {
    task = overlayEditTask2;
  }

  @Override
  public void run() {
    // The starting flag is reset before the tool is activated.
    task.body.toolStarting = false;
    task.body.activateTool(task.tool, false, task.repaint);
  }
}
