/*
 * Hides the editor. ToolButtonListener queues it after settling the active tool.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;

class ToolButtonDone implements Runnable {
  final ToolButtonListener listener;

  ToolButtonDone(ToolButtonListener toolButtonListener) {
    listener = toolButtonListener; 
  }

  @Override
  public void run() {
    Editor.hideEditor();
  }
}
