/*
 * Loads data through GoogleDataLoader with progress forwarded. On success it posts ShowPanelTask
 * to the event thread; on any exception it posts a download failure notice instead.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;

import com.lorromex.editor.GoogleDataLoader;

class InitTask implements Runnable {
  final ActionPanel owner;

  InitTask(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try {
      GoogleDataLoader.load(new ProgressForwarder(this));
      EventQueue.invokeLater(new ShowPanelTask(this));
    } catch (Exception ex) {
      EventQueue.invokeLater(new DownloadFailureNotifier(this));
    }
  }
}
