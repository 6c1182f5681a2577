/*
 * Deferred second step of ToolDelayRunnable: runs the parent's tool on the parent edit's selection
 * and index.
 */
package com.lorromex.editor.body;

class ToolDelayedRunnable implements Runnable {
  final ToolDelayRunnable parent;

  ToolDelayedRunnable(ToolDelayRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    this.parent.body.runTool(this.parent.tool, this.parent.edit.selection, this.parent.edit.index);
  }
}
