package com.lorromex.editor;

/**
 * Runs the account chooser's onSelected action after a new account was added.
 */
class ForwardRunnable implements Runnable {
  final RetryPanelRunner owner;

  ForwardRunnable(RetryPanelRunner owner) {
    this.owner = owner;
  }

  public void run() {
    owner.listener.owner.owner.onSelected.run();
  }
}
