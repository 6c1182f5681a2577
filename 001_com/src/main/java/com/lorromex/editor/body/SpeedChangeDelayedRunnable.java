/*
 * Deferred second step of SpeedChangeRunnable: runs the parent's tool on the parent edit's
 * selection and index.
 */
package com.lorromex.editor.body;

class SpeedChangeDelayedRunnable implements Runnable {
  final SpeedChangeRunnable parent;

  SpeedChangeDelayedRunnable(SpeedChangeRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    this.parent.body.runTool(this.parent.tool, this.parent.edit.selection, this.parent.edit.index);
  }
}
