/*
 * Clears the undo button's highlight, reaching the body through its owning EditButtonHandler.
 */
package com.lorromex.editor.body;

class ClearHintTask implements Runnable {
  final EditButtonHandler owner;

  ClearHintTask(final EditButtonHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.body.undoButton.setHighlighted(false);
  }
}
