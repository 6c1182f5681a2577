/*
 * Shows italic placeholder text in an empty script text area when it loses focus and clears it
 * when focus returns. The owner's captionPending flag records which of the two states is showing.
 */
package com.lorromex.editor.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class PlaceholderFocusListener implements FocusListener {
  /**
   * Holds the foreground colour in use before the placeholder styling was applied, so that
   * focusGained can restore it.
   */
  Color savedColor;
  final ScriptSectionPanel owner;

  PlaceholderFocusListener(ScriptSectionPanel panel) {
    this.owner = panel;
  }

  @Override
  public void focusGained(FocusEvent focusEvent) {
    if (owner.captionPending) {
      owner.textArea.setForeground(savedColor);
      owner.textArea.setFont(owner.textArea.getFont().deriveFont(Font.PLAIN));
      // captionPending is still true while the text is cleared, so the document listener does not
      // commit the empty text.
      owner.textArea.setText("");
      owner.captionPending = false;
    }
    owner.setSelected(true);
  }

  @Override
  public void focusLost(FocusEvent focusEvent) {
    // While popupMenu is set, losing focus neither applies the placeholder nor commits.
    if (owner.popupMenu != null) {
      return;
    }
    // Text equal to the placeholder counts as empty, so the placeholder is never kept as real
    // content.
    if (owner.textArea.getText().equals("") || owner.textArea.getText().equals(owner.placeholderText)) {
      // The flag is set before setText, so the document listener skips the insertion of the
      // placeholder.
      owner.captionPending = true;
      savedColor = owner.textArea.getForeground();
      owner.textArea.setForeground(owner.displayProperties.getColor(ScriptSectionPanel.keyPrefix, "notext.color"));
      owner.textArea.setFont(owner.textArea.getFont().deriveFont(Font.ITALIC));
      owner.textArea.setText(owner.placeholderText);
    }
    owner.controller.commit();
  }
}
