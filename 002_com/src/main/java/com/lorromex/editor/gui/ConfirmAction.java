/*
 * Hands the caption editor's text to the dialog's listener, with false as the first argument, when
 * the confirm action fires.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmAction implements ActionListener {
  final CaptionEditorDialog owner;

  ConfirmAction(CaptionEditorDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.listener.onResult(false, this.owner.textArea.getText());
  }
}
