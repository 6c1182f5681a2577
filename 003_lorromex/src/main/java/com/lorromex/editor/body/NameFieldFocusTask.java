/*
 * Finds the "name" text field among the html components, gives it focus and attaches a
 * NameKeyListener. It does nothing when the field is absent.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlPanes;

import javax.swing.JTextField;

class NameFieldFocusTask implements Runnable {
  final DetailBody body;

  NameFieldFocusTask(DetailBody body) {
    this.body = body;
  }

  @Override
  public void run() {
    JTextField nameField = (JTextField) HtmlPanes.getComponents().get(
        "name");
    if (nameField != null) {
      nameField.requestFocus();
      nameField.addKeyListener(new NameKeyListener(this, nameField));
    }
  }
}
