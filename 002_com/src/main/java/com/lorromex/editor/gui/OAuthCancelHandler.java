/*
 * Closes the OAuth panel with a null result when the activated link target is oauth:cancel; other
 * targets are ignored.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.ActionHandler;

class OAuthCancelHandler extends ActionHandler {
  final OAuthPanel owner;

  OAuthCancelHandler(OAuthPanel owner) {
    this.owner = owner;
  }

  @Override
  protected void handleAction(String target) {
    if (target.equals("oauth:cancel")) {
      this.owner.close(null);
    }
  }
}
