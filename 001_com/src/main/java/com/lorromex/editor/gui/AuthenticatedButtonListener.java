/*
 * Switches the owning publish panel to authenticated visibility each time the edit button it
 * listens to is activated.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class AuthenticatedButtonListener implements ActivationListener {
  final PublishPanel owner;

  AuthenticatedButtonListener(PublishPanel panel) {
    this.owner = panel;
  }

  @Override
  public void onActivate(EditButton b) {
    owner.setVisibility(PublishPanel.Visibility.Authenticated);
  }
}
