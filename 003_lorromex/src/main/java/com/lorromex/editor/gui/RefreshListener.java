/*
 * Re-applies the panel's rescale on every log message, whatever its text.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.AbstractLogListener;

class RefreshListener extends AbstractLogListener {
  final ActionPanelController panel;

  RefreshListener(ActionPanelController panel) {
    this.panel = panel;
  }

  @Override
  protected void onMessage(String message) {
    panel.applyRescale();
  }
}
