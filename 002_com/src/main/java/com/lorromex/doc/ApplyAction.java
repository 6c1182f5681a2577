/*
 * Button handler that passes each action event straight to the page editor dialog's save method.
 */
package com.lorromex.doc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyAction implements ActionListener {
  final PageEditDialog editor;

  ApplyAction(PageEditDialog editor) {
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent e) {
    editor.save();
  }
}
