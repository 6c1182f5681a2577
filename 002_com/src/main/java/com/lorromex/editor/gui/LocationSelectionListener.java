/*
 * When the location combo fires, looks up the selected name in the form's locations map and shows
 * that location's details. OK stays enabled unless the form is busy and the selection equals the
 * current location.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.CaptureTmpDir;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LocationSelectionListener implements ActionListener
{
  final LocationDetailsForm owner;

  LocationSelectionListener(LocationDetailsForm form)
  {
    this.owner = form;
  }

  public void actionPerformed(ActionEvent event) {
    String key = this.owner.getSelectedKey();
    CaptureTmpDir location = (CaptureTmpDir)this.owner.locations.get(key);
    this.owner.showLocation(key, location);
    this.owner.okButton.setEnabled(!(this.owner.busy) || (!(this.owner.currentLocation.equals(location))));
  }
}
