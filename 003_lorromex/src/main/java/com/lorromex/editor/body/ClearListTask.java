/*
 * Empties the script selection of the owning handler's body, then refreshes that selection so the
 * display shows nothing selected.
 */
package com.lorromex.editor.body;

class ClearListTask implements Runnable {
  final DeferredInvokeRunnable owner;

  ClearListTask(
      DeferredInvokeRunnable owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.handler.body.scripts.selected.clear();
    owner.handler.body.scripts.refreshSelection();
  }
}
