/*
 * Clears the body's edit-in-progress flag, then applies the finished tool and its time span on the
 * event thread.
 */
package com.lorromex.editor.body;

class ModToolDoneLater implements Runnable {
  final ModToolDoneTask task;

  ModToolDoneLater(ModToolDoneTask modToolDoneTask) {
    task = modToolDoneTask;
  }

  @Override
  public void run() {
    task.body.editInProgress = false;
    task.body.applyTool(task.tool, task.result, false);
  }
}
