package com.lorromex.editor.gui;

class RefreshTask implements Runnable {
  final DeferredActionListener owner;

  RefreshTask(DeferredActionListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Refreshes the panel two owner levels up.
    this.owner.owner.refresh();
  }
}
