/*
 * Button handler that passes each action event straight to the page editor dialog's cancel method.
 */
package com.lorromex.doc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener {
  final PageEditDialog editor;

  CancelAction(PageEditDialog editor) {
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent e) {
    editor.cancel();
  }
}
