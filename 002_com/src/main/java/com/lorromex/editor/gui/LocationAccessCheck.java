/*
 * Checks that the location selected in the form is still available before passing its key to the
 * callback. An unavailable location produces an error dialog, and the callback is not called.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.lorromex.common.CaptureTmpDir;

class LocationAccessCheck implements ActionListener {
  final LocationDetailsForm owner;
  final LocationResultCallback callback;

  LocationAccessCheck(LocationDetailsForm owner, LocationResultCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final String key = this.owner.getSelectedKey();
    // Availability is checked at click time, so a folder that was removed or unplugged after the
    // form opened is still caught.
    if (!((CaptureTmpDir) this.owner.locations.get(key)).isAvailable()) {
      JOptionPane.showMessageDialog(this.owner.rootPanel,
          "That location isn't accessible.  Perhaps it was deleted or unplugged?",
          "Location Not Accessible",
          JOptionPane.ERROR_MESSAGE);
    } else {
      this.callback.onResult(key);
    }
  }
}
