/*
 * Switches the owning publish panel to password-protected visibility each time the edit button it
 * listens to is activated.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class PasswordButtonListener implements ActivationListener {
  final PublishPanel owner;

  PasswordButtonListener(PublishPanel panel) {
    this.owner = panel;
  }

  @Override
  public void onActivate(EditButton b) {
    owner.setVisibility(PublishPanel.Visibility.PasswordProtected);
  }
}
