package com.lorromex.editor;

/**
 * Runs the action reached through owner.host.parent.owner.
 */
class ForwardRunnable implements Runnable {
  final RetryPanelRunner owner;

  ForwardRunnable(RetryPanelRunner owner) {
    this.owner = owner;
  }

  public void run() {
    owner.host.parent.owner.action.run();
  }
}
