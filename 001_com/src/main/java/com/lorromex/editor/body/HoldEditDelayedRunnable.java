/*
 * Deferred second step of HoldEditRunnable: runs the parent's tool on the parent edit's selection
 * and index.
 */
package com.lorromex.editor.body;

class HoldEditDelayedRunnable implements Runnable {
  final HoldEditRunnable parent;

  HoldEditDelayedRunnable(HoldEditRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    this.parent.body.runTool(this.parent.tool, this.parent.edit.selection, this.parent.edit.index);
  }
}
