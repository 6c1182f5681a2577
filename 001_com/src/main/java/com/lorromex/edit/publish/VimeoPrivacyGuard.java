/*
 * Wraps a privacy-field listener. Before running it, the guard shows the password field only when
 * the chosen privacy is password and hides it otherwise.
 */
package com.lorromex.edit.publish;

class VimeoPrivacyGuard implements Runnable {
  final VimeoStateAccessor accessor;
  final Runnable task;

  VimeoPrivacyGuard(VimeoStateAccessor accessor, Runnable task) {
    this.accessor = accessor;
    this.task = task;
  }

  @Override
  public void run() {
    accessor.vimeo.passwordField.getComponent().setVisible(accessor
        .vimeo.privacyField.getValue() == Vimeo.VimeoPrivacy.password);
    task.run();
  }

}
