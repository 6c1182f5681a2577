package com.lorromex.editor.body;

class ClearListTask implements Runnable {
  final DeferredInvokeRunnable owner;

  ClearListTask(
      DeferredInvokeRunnable this$0) {
    owner = this$0;
  }

  @Override
  public void run() {
    // Empties the checked items, then redraws their checked state.
    owner.handler.body.scripts.selected.clear();
    owner.handler.body.scripts.refreshSelection();
  }
}
