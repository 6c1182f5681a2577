/*
 * Runnable that focuses the script section's text area and then puts the caret at either the start
 * or the end of its text.
 */
package com.lorromex.editor.gui;

class FocusCaretTask implements Runnable {
  final boolean atEnd;
  final ScriptSectionPanel owner;

  FocusCaretTask(ScriptSectionPanel panel, boolean atEnd) {
    this.owner = panel;
    this.atEnd = atEnd;
  }

  @Override
  public void run() {
    owner.textArea.requestFocusInWindow();
    if (atEnd) {
      // The text length is the offset just past the last character; for "hello" this is 5.
      owner.textArea.setCaretPosition(owner.textArea.getText().length());
    } else {
      owner.textArea.setCaretPosition(0);
    }
  }
}
