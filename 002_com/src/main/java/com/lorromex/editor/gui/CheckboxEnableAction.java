/*
 * Enables the video password field only while the password check box is selected, re-reading the
 * box's model on each action event.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxEnableAction implements ActionListener {
  final ActionPanel owner;

  CheckboxEnableAction(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.videoPasswordField.setEnabled(this.owner.passwordCheck.getModel().isSelected());
  }
}
