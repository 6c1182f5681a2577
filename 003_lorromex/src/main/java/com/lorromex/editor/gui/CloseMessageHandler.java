/*
 * When the log message is exactly "close", hides the set-password field and swaps the link panes
 * back so the set-password link shows. Every other message is ignored.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;

class CloseMessageHandler extends AbstractLogListener {
  final ActionPanelController panel;

  CloseMessageHandler(ActionPanelController panel) {
    this.panel = panel;
  }

  @Override
  protected void onMessage(String message) {
    if (message.equals("close")) {
      panel.setPasswordField.setVisible(false);
      panel.setPasswordLinkPane.setVisible(true);
      panel.removePasswordLinkPane.setVisible(false);
    }
  }
}
