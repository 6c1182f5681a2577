/*
 * Settings button action: flags that settings are needed, then stops recording through the control
 * frame.
 */
package com.lorromex.display;

class SettingsButtonListener implements ActivationListener {
  final ControlFrameMenuHandler handler;
  
  SettingsButtonListener(final ControlFrameMenuHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onActivate(EditButton button) {
    NeedConfig.setSettingsNeeded(true);
    handler.controlFrame.stopRecording();
  }
}
