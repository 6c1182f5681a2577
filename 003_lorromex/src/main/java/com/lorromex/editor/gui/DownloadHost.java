package com.lorromex.editor.gui;

import com.lorromex.common.Logger;
import com.lorromex.editor.GoogleDataLoader;

import java.awt.EventQueue;

/**
 * Waits, off the event thread, for the Google libraries to download. Progress goes to the
 * progress message; when done, onReady runs on the event thread, and a failure is shown on the
 * panel that asked.
 */
class DownloadHost implements Runnable {
  final ActionPanelController dialogHost;
  final ProgressMessage owner;
  final Runnable onReady;

  DownloadHost(ActionPanelController dialogHost, ProgressMessage owner, Runnable onReady) {
    this.dialogHost = dialogHost;
    this.owner = owner;
    this.onReady = onReady;
  }

  public void run() {
    try {
      GoogleDataLoader.load(new ProgressDispatcher(this));
      EventQueue.invokeLater(new RunIfNotBusy(this));
    } catch (Exception e) {
      Logger.error("Failed to download the Google Data jars.", e);
      EventQueue.invokeLater(new DownloadFailedNotifier(this));
    }
  }
}
