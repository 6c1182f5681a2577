/*
 * Clears the body's tool-starting flag, then activates the task's tool with its repaint choice.
 */
package com.lorromex.editor.body;

class OverlayEditDone implements Runnable {
  final ShotOverlayEditTask task;

  OverlayEditDone(ShotOverlayEditTask shotOverlayEditTask) {
    task = shotOverlayEditTask;
  }

  @Override
  public void run() {
    task.body.toolStarting = false;
    task.body.activateTool(task.tool, false, task.repaint);
  }
}
