/*
 * Activation listener for a script section edit button; onActivate has an empty body, so
 * activation has no effect.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class NoOpEditButtonListener implements ActivationListener {
  final ScriptSectionPanel owner;

  NoOpEditButtonListener(ScriptSectionPanel panel) {
    this.owner = panel;
  }

  @Override
  public void onActivate(EditButton b) {
  }
}
