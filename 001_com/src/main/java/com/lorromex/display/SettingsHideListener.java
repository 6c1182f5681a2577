/*
 * Action listener that also cancels the recorder settings on any action event, the same as the
 * close listener.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsHideListener implements ActionListener {
  final RecorderSettings settings;
  
  SettingsHideListener(RecorderSettings settings) {
    this.settings = settings;
  }
  
  public void actionPerformed(ActionEvent e) {
    this.settings.cancel();
  }
}
