/*
 * Fired by OverlayChangeListener's delay timer. It selects the edit's span bounds on the timeline
 * and clears the pending timer reference.
 */
package com.lorromex.editor.body;

class ResetTimerRunnable implements Runnable {
  final OverlayChangeListener parent;

  ResetTimerRunnable(OverlayChangeListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    this.parent.body.timeline.selectEdit(this.parent.edit.spanBounds);
    this.parent.pendingTimer = null;
  }
}
