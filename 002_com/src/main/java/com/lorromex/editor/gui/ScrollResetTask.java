/*
 * Scrolls the given scroll pane back to its top-left corner by moving the viewport's view position
 * to 0,0.
 */
package com.lorromex.editor.gui;

import java.awt.Point;

import javax.swing.JScrollPane;

class ScrollResetTask implements Runnable {
  final EditorOptionsPanel owner;
  final JScrollPane scrollPane;

  ScrollResetTask(EditorOptionsPanel owner, JScrollPane scrollPane) {
    this.owner = owner;
    this.scrollPane = scrollPane;
  }

  @Override
  public void run() {
    this.scrollPane.getViewport().setViewPosition(new Point(0, 0));
  }
}
