/*
 * Runnable that focuses the script section's text area and then moves its caret to the offset
 * given at construction.
 */
package com.lorromex.editor.gui;

class CaretPositionTask implements Runnable {
  final int caret;
  final ScriptSectionPanel owner;

  CaretPositionTask(ScriptSectionPanel panel, int caret) {
    this.owner = panel;
    this.caret = caret;
  }

  @Override
  public void run() {
    // Focus is requested first so that the caret is placed in the component that is about to be
    // focused.
    owner.textArea.requestFocusInWindow();
    owner.textArea.setCaretPosition(caret);
  }
}
