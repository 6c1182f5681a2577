package com.lorromex.editor.gui;

/**
 * Shows the sign-in panel's "waiting" page once the sign-in has started in the browser.
 */
class WaitingStatusTask implements Runnable {
  final AuthStartTask owner;

  WaitingStatusTask(AuthStartTask owner) {
    this.owner = owner;
  }

  public void run() {
    owner.owner.owner.showState("waiting");
  }
}
