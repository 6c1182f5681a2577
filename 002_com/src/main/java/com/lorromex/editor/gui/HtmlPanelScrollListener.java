/*
 * Passes each mouse wheel event it receives on to every wheel listener registered on the
 * HtmlPanel's scroll pane. Wheel movement over the panel is therefore handled as if it happened on
 * the scroll pane.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class HtmlPanelScrollListener
  implements MouseWheelListener
{
  final HtmlPanel htmlPanel;

  HtmlPanelScrollListener(HtmlPanel panel)
  {
    this.htmlPanel = panel;
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    MouseWheelListener[] listeners = this.htmlPanel.scrollPane.getMouseWheelListeners();
    for (MouseWheelListener listener : listeners) listener.mouseWheelMoved(e);
  }

  @Override
  public String toString() {
    return "HtmlPanel Scroll listener (" + super.toString() + ")";
  }
}
