/*
 * Looks up the "locationBox" combo box among the components built from the html and attaches a
 * LocationChangeListener to it. If the html has no such component, it logs a warning and attaches
 * nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlPanes;
import com.lorromex.common.Logger;

import javax.swing.JComboBox;

class LocationBoxListenerTask implements Runnable {
  final EditBody body;

  LocationBoxListenerTask(EditBody body) {
    this.body = body;
  }

  @Override
  public void run() {
    JComboBox locationBox = (JComboBox) HtmlPanes.getComponents().get(
        "locationBox");
    if (locationBox == null) {
      Logger.warn("Failed to get locationBox in html.");
      return;
    }
    locationBox.addActionListener(new LocationChangeListener(this, locationBox));
  }
}
