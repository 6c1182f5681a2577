/*
 * Close hook registered by the menu handler; running it dismisses the menu and untoggles its tool
 * item.
 */
package com.lorromex.display;

class MenuCloseTask implements Runnable {
  final ControlFrameMenuHandler handler;
  
  MenuCloseTask(final ControlFrameMenuHandler handler) {
    this.handler = handler;
  }

  @Override
  public void run() {
    handler.dismissMenu();
  }
}
