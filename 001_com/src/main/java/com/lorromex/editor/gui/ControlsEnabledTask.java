/*
 * Runnable that sets the enabled state of all eight of the publish panel's name, info, visibility,
 * password and publish controls in one pass.
 */
package com.lorromex.editor.gui;

class ControlsEnabledTask implements Runnable {
  final boolean enabled;
  final PublishPanel owner;

  ControlsEnabledTask(PublishPanel panel, boolean enabled) {
    this.owner = panel;
    this.enabled = enabled;
  }

  @Override
  public void run() {
    // Each control gets the inverse of the flag, so passing true disables all eight and passing
    // false enables them.
    owner.nameTextField.setEnabled(!enabled);
    owner.infoEditButton.setEnabled(!enabled);
    owner.authenticatedEditButton.setEnabled(!enabled);
    owner.unlistedEditButton.setEnabled(!enabled);
    owner.passwordProtectedEditButton.setEnabled(!enabled);
    owner.publicEditButton.setEnabled(!enabled);
    owner.passwordTextField.setEnabled(!enabled);
    owner.publishEditButton.setEnabled(!enabled);
  }
}
