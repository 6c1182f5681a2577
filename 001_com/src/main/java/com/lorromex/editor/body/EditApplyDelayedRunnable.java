/*
 * Deferred second step of EditApplyRunnable: runs the parent's tool on the parent edit's selection
 * and index.
 */
package com.lorromex.editor.body;

class EditApplyDelayedRunnable implements Runnable {
  final EditApplyRunnable parent;

  EditApplyDelayedRunnable(EditApplyRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    this.parent.body.runTool(this.parent.tool, this.parent.edit.selection, this.parent.edit.index);
  }
}
