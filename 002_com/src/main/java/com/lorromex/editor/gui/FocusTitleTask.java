/*
 * Runnable that gives keyboard focus to the panel's title field when run.
 */
package com.lorromex.editor.gui;

class FocusTitleTask implements Runnable {
  final ActionPanel panel;

  FocusTitleTask(ActionPanel panel) {
    this.panel = panel;
  }

  public void run() {
    panel.titleField.requestFocus();
  }
}
