/*
 * Listener whose long-valued callback ignores the value and calls DoneMenuController.finish().
 */
package com.lorromex.display;

import com.lorromex.common.NoOpListener;

class FrameTickListener extends NoOpListener {
  final DoneMenuController controller;
  
  FrameTickListener(final DoneMenuController controller) {
    this.controller = controller;
  }

  @Override
  public void onLongValue(long value) {
    controller.finish();
  }
}
