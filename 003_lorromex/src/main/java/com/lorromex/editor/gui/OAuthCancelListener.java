/*
 * Closes the OAuth panel with a null result when the log message "oauth:cancel" arrives. All other
 * messages are ignored.
 */
package com.lorromex.editor.gui;

class OAuthCancelListener extends com.lorromex.common.AbstractLogListener {
  final OAuthPanel handler;

  OAuthCancelListener(OAuthPanel handler) {
    this.handler = handler;
  }

  @Override
  protected void onMessage(String message) {
    if (message.equals("oauth:cancel")) {
      handler.close(null);
    }
  }

}
