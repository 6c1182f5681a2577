/*
 * On the log message "show", reveals the set-password field, swaps the link panes so the remove
 * link shows, and moves focus into the field. It reverses what CloseMessageHandler does on
 * "close".
 */
package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;

class ShowMessageHandler extends AbstractLogListener {
  final ActionPanelController panel;

  ShowMessageHandler(ActionPanelController panel) {
    this.panel = panel;
  }

  @Override
  protected void onMessage(String message) {
    if (message.equals("show")) {
      panel.setPasswordField.setVisible(true);
      panel.setPasswordLinkPane.setVisible(false);
      panel.removePasswordLinkPane.setVisible(true);
      panel.setPasswordField.requestFocus();
    }
  }
}
