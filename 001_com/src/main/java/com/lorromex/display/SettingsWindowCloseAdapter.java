/*
 * Closing the settings window through the window system calls cancel, the same as the cancel
 * listeners.
 */
package com.lorromex.display;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowCloseAdapter extends WindowAdapter {
  final RecorderSettings settings;
  
  SettingsWindowCloseAdapter(RecorderSettings settings) {
    this.settings = settings;
  }
  
  public void windowClosing(WindowEvent e) {
    this.settings.cancel();
  }
}
