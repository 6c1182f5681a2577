/*
 * Webcam button action reached through the menu context: marks settings as needed and stops
 * recording via the control frame.
 */
package com.lorromex.display;

class WebCamButtonListener implements ActivationListener {
  final MenuItemContext owner;
  
  WebCamButtonListener(MenuItemContext menuItemContext) {
    this.owner = menuItemContext;
  }
  
  @Override
  public void onActivate(EditButton button) {
    NeedConfig.setSettingsNeeded(true);
    this.owner.menu.controlFrame.stopRecording();
  }
}
