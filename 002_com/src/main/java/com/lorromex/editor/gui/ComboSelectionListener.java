/*
 * Passes the history filter combo's selected text to the options panel's selectionListener on each
 * action; nothing happens while no listener is set.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener implements ActionListener {
  final EditorOptionsPanel owner;

  ComboSelectionListener(EditorOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (this.owner.selectionListener != null) {
      this.owner.selectionListener.accept((String) this.owner.historyFilter.getSelectedItem());
    }
  }
}
