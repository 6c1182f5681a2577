/*
 * Reveals the location details panel and hides the manage-locations link on any link action; the
 * target string is not checked.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.ActionHandler;

class PanelSwitchListener extends ActionHandler {
  final LocationDetailsForm owner;

  PanelSwitchListener(LocationDetailsForm owner) {
    this.owner = owner;
  }

  @Override
  protected void handleAction(String target) {
    this.owner.manageLocationsLink.setVisible(false);
    this.owner.locationDetailsPanel.setVisible(true);
  }
}
