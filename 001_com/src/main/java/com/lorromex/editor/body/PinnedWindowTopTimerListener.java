package com.lorromex.editor.body;

import com.lorromex.display.FloatingWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PinnedWindowTopTimerListener implements ActionListener {
  final UndoTimerHandler handler;

  PinnedWindowTopTimerListener(UndoTimerHandler undoTimerHandler) {
    handler = undoTimerHandler;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    FloatingWindow window = handler.body.pinnedWindow;
    // The holder may have no window. In that case the tick does nothing.
    if (window != null) {
      window.refreshAlwaysOnTop();
    }
  }
}
