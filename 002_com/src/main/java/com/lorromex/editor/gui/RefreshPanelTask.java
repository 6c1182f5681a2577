/*
 * Action handler that ignores the action string and recalculates the panel's output size.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.ActionHandler;

class RefreshPanelTask extends ActionHandler
{
  final ActionPanel panel;

  RefreshPanelTask(ActionPanel panel)
  {
    this.panel = panel;
  }

  @Override
  protected void handleAction(String action) {
    panel.updateOutputSize();
  }
}
