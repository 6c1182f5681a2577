/*
 * Runnable that repacks the publish panel's window; the window must be a FloatingWindow, or the
 * cast throws ClassCastException.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.FloatingWindow;

class FloatingWindowRefresher implements Runnable {
  final PublishPanel owner;

  FloatingWindowRefresher(PublishPanel panel) {
    this.owner = panel;
  }

  @Override
  public void run() {
    ((FloatingWindow) owner.window).repack();
  }
}
