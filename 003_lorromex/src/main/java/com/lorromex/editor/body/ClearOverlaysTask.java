package com.lorromex.editor.body;

class ClearOverlaysTask implements Runnable {
  final OverlayOwner owner;

  ClearOverlaysTask(OverlayOwner this$0) {
    owner = this$0;
  }

  @Override
  public void run() {
    // Empties the pending items, then redraws them.
    owner.getPending().clear();
    owner.refreshPending();
  }
}
