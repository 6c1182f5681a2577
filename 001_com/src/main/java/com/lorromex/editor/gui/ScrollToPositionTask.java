/*
 * Runnable that scrolls the template HTML panel's viewport to a given vertical offset, keeping the
 * horizontal position at 0.
 */
package com.lorromex.editor.gui;

import java.awt.Point;

class ScrollToPositionTask implements Runnable {
  final int position;
  final TemplateHtmlPanel owner;

  ScrollToPositionTask(TemplateHtmlPanel panel, int position) {
    this.owner = panel;
    this.position = position;
  }

  @Override
  public void run() {
    owner.scrollPane.getViewport().setViewPosition(new Point(0, position));
  }
}
