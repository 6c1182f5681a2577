package com.lorromex.editor.gui;

import com.lorromex.editor.DialogHost;

/**
 * Cancel on the Google libraries download message: stops waiting for the download and closes the
 * message.
 */
class ProgressCancelListener implements CompletionCallback {
  final ActionPanelController panel;

  ProgressCancelListener(ActionPanelController panel) {
    this.panel = panel;
  }

  public void onComplete() {
    if (panel.jarsDownloadThread != null) {
      panel.jarsDownloadThread.interrupt();
    }
    DialogHost.hidePanel();
  }
}
