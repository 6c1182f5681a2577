/*
 * Refreshes one floating overlay window: run rebuilds its content from the overlay, but only while
 * the body's overlay timer is stopped and the window is still one of the body's overlay windows.
 */
package com.lorromex.editor.body;

import com.lorromex.display.FloatingWindow;
import com.lorromex.edit.overlay.Overlay;

class OverlayUpdater implements Runnable {
  final FloatingWindow window;
  final Overlay overlay;
  final Edit2Body body;

  OverlayUpdater(Edit2Body body, FloatingWindow window, Overlay overlay) {
    this.body = body;
    this.window = window;
    this.overlay = overlay;
  }

  @Override
  public void run() {
    if (!body.overlayTimer.isRunning() && body.overlayWindows.values().contains(window)) {
      window.setContent(body.createOverlayView(overlay));
    }

  }
}
