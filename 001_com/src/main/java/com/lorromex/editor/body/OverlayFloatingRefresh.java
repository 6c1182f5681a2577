package com.lorromex.editor.body;

import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.overlay.Overlay;

class OverlayFloatingRefresh implements Runnable {
  final FloatingWindow window;
  final Overlay overlay;

  final Edit2ShotBody body;

  OverlayFloatingRefresh(final Edit2ShotBody body, final FloatingWindow window, final Overlay overlay) {
    this.body = body;
    this.window = window;
    this.overlay = overlay;
  }
  
  @Override
  public void run() {
    // No refresh happens while the delay timer runs.
    if (body.delayTimer.isRunning()) {
      return;
    }
    // A window no longer held in floatingWindows is left unmoved, so a stale refresh does nothing.
    if (body.floatingWindows.containsValue(window)) {
      window.pointAt(body.getFloatingBounds(overlay));
    }
  }
}
