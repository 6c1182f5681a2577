package com.lorromex.editor.gui;

class RefreshTask implements Runnable {
  final DeferredActionListener owner;

  RefreshTask(DeferredActionListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Opens the side bar colour dialog of the listener's panel.
    this.owner.publishPanel.chooseSideBarColor();
  }
}
