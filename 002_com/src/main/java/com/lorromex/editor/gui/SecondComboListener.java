/*
 * Passes the script combo's selected text to the options panel's displayListener on each action;
 * nothing happens while no listener is set.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondComboListener implements ActionListener {
  final EditorOptionsPanel owner;

  SecondComboListener(EditorOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (this.owner.displayListener != null) {
      this.owner.displayListener.accept((String) this.owner.scriptCombo.getSelectedItem());
    }
  }
}
