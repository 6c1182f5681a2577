/*
 * Switches the owning publish panel to unlisted visibility each time the edit button it listens to
 * is activated.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class UnlistedButtonListener implements ActivationListener {
  final PublishPanel owner;

  UnlistedButtonListener(PublishPanel panel) {
    this.owner = panel;
  }

  @Override
  public void onActivate(EditButton b) {
    owner.setVisibility(PublishPanel.Visibility.Unlisted);
  }
}
