/*
 * Passes wheel events from a section's HTML panes to every wheel listener of the editor's scroll
 * pane, so turning the wheel over a section scrolls the editor.
 */
package com.lorromex.script;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ScrollWheelForwarder implements MouseWheelListener
{
   final ScriptEditor editor;

   ScrollWheelForwarder(final ScriptEditor editor) {
      this.editor = editor;
   }

   public void mouseWheelMoved(final MouseWheelEvent mouseWheelEvent) {
      for (final MouseWheelListener mouseWheelListener : this.editor.m_scrollPane.getMouseWheelListeners()) {
         mouseWheelListener.mouseWheelMoved(mouseWheelEvent);
      }
   }
}
