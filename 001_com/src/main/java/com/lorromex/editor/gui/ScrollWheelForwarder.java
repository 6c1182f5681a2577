/*
 * Passes every wheel event it receives to each mouse wheel listener registered on the owner's
 * scroll pane, so that turning the wheel over the attached component still scrolls the pane.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ScrollWheelForwarder implements MouseWheelListener {
  final TemplateHtmlPanel owner;

  ScrollWheelForwarder(TemplateHtmlPanel panel) {
    this.owner = panel;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
    // The listener array is fetched again on every event, so listeners added to the pane later are
    // included.
    MouseWheelListener[] wheelListeners = owner.scrollPane.getMouseWheelListeners();
    for (int i = 0; i < wheelListeners.length; i++) {
      MouseWheelListener wheelListener = wheelListeners[i];
      wheelListener.mouseWheelMoved(mouseWheelEvent);
    }
  }

  @Override
  public String toString() {
    return "HtmlPanel Scroll listener (" + super.toString() + ")";
  }
}
