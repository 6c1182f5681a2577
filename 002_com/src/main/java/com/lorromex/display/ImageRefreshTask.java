/*
 * Refreshes the playback view: it lays out the overlay's current-position and total-time text,
 * renders the image, then repaints the window.
 */
package com.lorromex.display;

/**
 * Encapsulates the refresh task
 */
class ImageRefreshTask implements Runnable {
  final TimeoutListener context;

  ImageRefreshTask(TimeoutListener _context) {
    context = _context;
  }

  public void run() {
    // The text is laid out before renderImage so the rendered frame includes the new times.
    context.overlay.layoutText(context.display.formatCurrent(
      context.display.positionMillis, context.overlay
    ), context.display.formatTotal(context.delay, context.overlay));

    context.display.renderImage();

    context.display.window.repaint2();
  }
}
