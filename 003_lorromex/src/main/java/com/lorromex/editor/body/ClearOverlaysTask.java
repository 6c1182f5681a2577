/*
 * Clears the owner's pending overlays, then calls refreshPending so the view matches the now-empty
 * list.
 */
package com.lorromex.editor.body;

class ClearOverlaysTask implements Runnable {
  final OverlayOwner owner;

  ClearOverlaysTask(OverlayOwner owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.getPending().clear();
    owner.refreshPending();
  }
}
