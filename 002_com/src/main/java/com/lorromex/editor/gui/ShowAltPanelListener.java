/*
 * On the link target show, swaps the show-advanced link pane for the advanced options panel; other
 * targets are ignored.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.ActionHandler;

class ShowAltPanelListener extends ActionHandler {
  final ActionPanel owner;

  ShowAltPanelListener(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  protected void handleAction(String target) {
    if (target.equals("show")) {
      this.owner.advancedOptionsPanel.setVisible(true);
      this.owner.showAdvancedPane.setVisible(false);
    }
  }
}
