/*
 * Deferred second step of ToolRefreshRunnable: runs the parent's tool on the parent edit's
 * selection and index.
 */
package com.lorromex.editor.body;

class ToolRefreshDelayedRunnable implements Runnable {
  final ToolRefreshRunnable parent;

  ToolRefreshDelayedRunnable(ToolRefreshRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    this.parent.body.runTool(this.parent.tool, this.parent.edit.selection, this.parent.edit.index);
  }
}
