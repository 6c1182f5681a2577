package com.lorromex.editor.gui;

import com.lorromex.common.HyperlinkDispatcher;
import com.lorromex.editor.DialogHost;

import java.awt.Component;

/**
 * The "cancel" link of the Google libraries download message: stops waiting for the download and
 * closes the message.
 */
class ProgressCancelListener extends HyperlinkDispatcher {
  final ActionPanelController panel;

  ProgressCancelListener(ActionPanelController panel) {
    this.panel = panel;
  }

  @Override
  protected void onLinkActivated(Component context, String link) {
    if (link.equalsIgnoreCase("cancel")) {
      if (panel.jarsDownloadThread != null) {
        panel.jarsDownloadThread.interrupt();
      }
      DialogHost.hidePanel();
    }
  }
}
