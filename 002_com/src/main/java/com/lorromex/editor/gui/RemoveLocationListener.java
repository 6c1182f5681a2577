/*
 * After a Yes/No confirmation, removes the location named in the form's name field from the
 * locations map and the combo, then selects the default location. Only the list entry goes; the
 * folder on disk is left alone.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.StorageLocations;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class RemoveLocationListener implements ActionListener
{
  final LocationDetailsForm owner;

  RemoveLocationListener(LocationDetailsForm form)
  {
    this.owner = form;
  }

  public void actionPerformed(ActionEvent event) {
    String[] options = new String[] { "Yes", "No" };
    // No is the default button. choice is 0 only for Yes, and closing the dialog gives -1, which
    // also returns.
    int choice = JOptionPane.showOptionDialog(this.owner.rootPanel, "Remove this location? (No files will be deleted)", "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

    if (0 != choice) {
      return;
    }
    String name = this.owner.nameField.getText();
    CaptureTmpDir location = (CaptureTmpDir)this.owner.locations.get(name);
    this.owner.locations.remove(name);

    // A new ChoiceItem is passed, so the combo matches its entry through equals rather than
    // identity.
    this.owner.locationCombo.removeItem(new ChoiceItem(this.owner, name, location));

    // The default location is likewise selected through a new ChoiceItem built from its own map
    // entry.
    this.owner.locationCombo.setSelectedItem(new ChoiceItem(this.owner, StorageLocations.defaultLocationName,
        (CaptureTmpDir)this.owner.locations.get(StorageLocations.defaultLocationName)));
  }
}
