/*
 * Switches the main display to publish history and returns early when it is already showing.
 * Otherwise it sets the history header, replaces the history pane's contents with a freshly built
 * panel and revalidates the root panel.
 */
package com.lorromex.editor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class ShowHistoryRunnable implements Runnable {
  public void run() {
    if (EditorManager.isPublishHistoryDisplay()) {
      return;
    }
    EditorManager.setHeader("history");
    JPanel top = EditorManager.buildHistoryPanel();
    EditorManager.editorPanel.getHistoryPane().removeAll();
    EditorManager.editorPanel.getHistoryPane().setLayout(new BorderLayout(0, 0));
    EditorManager.editorPanel.getHistoryPane().add(top, "Center");
    EditorManager.setMainDisplay(Editor.MainDisplay.publishHistory);
    EditorManager.editorPanel.getRootPanel().revalidate();
  }
}
