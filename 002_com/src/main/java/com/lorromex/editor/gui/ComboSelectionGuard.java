/*
 * Keeps a combo box away from items it rejects by remembering the last accepted item and restoring
 * it. Every item must implement Validator.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboSelectionGuard implements ActionListener {
  final ActionPanel owner;

  JComboBox combo;
  boolean allowEmpty;
  Object previous;

  ComboSelectionGuard(ActionPanel owner,
                      JComboBox combo,
                      boolean allowEmpty) {
    this.owner = owner;
    this.allowEmpty = allowEmpty;
    this.combo = combo;
    // The first item is selected and recorded as the starting previous value, so the combo must
    // not be empty, or setSelectedIndex throws.
    combo.setSelectedIndex(0);
    this.previous = combo.getSelectedItem();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final Validator selectedItem = (Validator) this.combo.getSelectedItem();
    // a flagged item is rejected unless flagged items are allowed; the previous choice is restored
    if (selectedItem.isValid() && !this.allowEmpty) {
      this.combo.setSelectedItem(this.previous);
    } else {
      this.previous = selectedItem;
    }
  }
}
