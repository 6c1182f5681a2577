/*
 * Registered through addHideListener; each callback asks the capture frame to update.
 */
package com.lorromex.display;

class MenuClosedListener implements MenuControlListener {
  final ControlFrameMenuHandler handler;
  
  MenuClosedListener(final ControlFrameMenuHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onControl(MenuControl control) {
    handler.controlFrame.captureFrame.update();
  }
}
