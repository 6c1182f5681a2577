/*
 * Title-bar action button: hides the control overlay and dismisses the menu, which also untoggles
 * its tool item.
 */
package com.lorromex.display;

class TitleBarActionListener implements ActivationListener {
  final ControlFrameMenuHandler handler;
  
  TitleBarActionListener(final ControlFrameMenuHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onActivate(EditButton button) {
    handler.controlFrame.controlOverlay.hide();
    handler.dismissMenu();
  }
}
