/*
 * On any action, queues a PanelRefreshRunnable on the AWT event queue instead of running it
 * inline, so it runs after the current event has been handled.
 */
package com.lorromex.editor.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowProgressListener implements ActionListener {
  final ActionPanel panel;

  ShowProgressListener(ActionPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event) {
    EventQueue.invokeLater(new PanelRefreshRunnable(this));
  }
}
