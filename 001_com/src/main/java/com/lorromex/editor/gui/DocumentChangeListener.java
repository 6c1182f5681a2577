/*
 * Forwards insertions and removals in the script section's document to the owner's commitText, but
 * skips them while the placeholder is showing.
 */
package com.lorromex.editor.gui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
  final ScriptSectionPanel owner;

  DocumentChangeListener(ScriptSectionPanel panel) {
    this.owner = panel;
  }

  @Override
  public void insertUpdate(DocumentEvent documentEvent) {
    onTextChanged();
  }

  @Override
  public void removeUpdate(DocumentEvent documentEvent) {
    onTextChanged();
  }

  /**
   * Attribute-only changes leave the text unchanged, so nothing is committed.
   */
  @Override
  public void changedUpdate(DocumentEvent documentEvent) {
  }

  private void onTextChanged() {
    // While captionPending is set, the text area holds the placeholder or is being cleared of it,
    // so committing here would store that text.
    if (owner.captionPending) {
      return;
    }
    owner.commitText();
  }
}
