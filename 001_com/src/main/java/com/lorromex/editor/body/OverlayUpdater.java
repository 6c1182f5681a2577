package com.lorromex.editor.body;

import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.overlay.Overlay;

class OverlayUpdater implements Runnable {
  final FloatingWindow window;
  final Overlay paramOverlay;
  final Edit2Body body;

  OverlayUpdater(Edit2Body body, FloatingWindow window, Overlay paramOverlay) {
    this.body = body;
    this.window = window;
    this.paramOverlay = paramOverlay;
  }

  /**
   * Content is replaced only while the overlay timer is stopped and the window is still
   * registered; otherwise the window is left unchanged.
   */
  @Override
  public void run() {
    if (!body.overlayTimer.isRunning() && body.overlayWindows.values().contains(window)) {
      window.setContent(body.createOverlayView(paramOverlay));
    }

  }
}
