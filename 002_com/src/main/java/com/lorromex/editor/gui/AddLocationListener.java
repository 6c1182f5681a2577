/*
 * Checks the name and folder typed into the location form, makes sure a LorroMexLocation directory
 * exists under that folder, and adds it to the form's locations map and combo box. The checks run
 * in a fixed order: empty name, name already taken, directory can be created. Each failure shows
 * an error dialog and returns before anything changes. If another entry already points at the same
 * directory, that entry is removed from both the map and the combo before the new one is added and
 * selected.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.CaptureTmpDir;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Adds a named storage location in a LorroMexLocation subfolder of the chosen folder.
 */
class AddLocationListener
  implements ActionListener
{
  final LocationDetailsForm owner;

  AddLocationListener(LocationDetailsForm form)
  {
    this.owner = form;
  }

  public void actionPerformed(ActionEvent event) {
    String name = this.owner.nameField.getText();
    String folder = this.owner.folderField.getText();
    ChoiceItem existingItem = null;

    if (name.length() == 0) {
      JOptionPane.showMessageDialog(this.owner.rootPanel, "Please set a name for this location.", "Location Name Not Set", JOptionPane.ERROR_MESSAGE);

      return;
    }

    // e.g. folder "/videos" gives "/videos/LorroMexLocation" where the separator is "/".
    String path = folder + File.separator + "LorroMexLocation";
    if (this.owner.locations.containsKey(name)) {
      JOptionPane.showMessageDialog(this.owner.rootPanel, "Location with this name already exists please choose different name.", "Location Name Already Exists", JOptionPane.ERROR_MESSAGE);

      return;
    }

    File dir = new File(path);
    // An existing path passes without calling mkdirs. Otherwise mkdirs also creates any missing
    // parent folders.
    if ((!(dir.exists())) && (!(dir.mkdirs()))) {
      JOptionPane.showMessageDialog(this.owner.rootPanel, "Sorry we failed to write to the path you choose.", "Location not writable.", JOptionPane.ERROR_MESSAGE);

      return;
    }
    // An existing location pointing at the same path is replaced by the new one
    for (Iterator iterator = this.owner.locations.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iterator.next();

      if (!(((CaptureTmpDir)entry.getValue()).getFile().getPath().equals(path))) {
        continue;
      }
      existingItem = new ChoiceItem(this.owner, (String)entry.getKey(), (CaptureTmpDir)entry.getValue());
      break;
    }

    if (existingItem != null) {
      // existingItem is a new object, so the combo finds its own entry through ChoiceItem's equals
      // rather than by identity.
      this.owner.locations.remove(existingItem.label);
      this.owner.locationCombo.removeItem(existingItem);
    }

    ChoiceItem newItem = new ChoiceItem(this.owner, name, new CaptureTmpDir(path));

    // The map and the combo are updated together, which keeps each combo label matched to a map
    // key.
    this.owner.locations.put(name, newItem.value);
    this.owner.locationCombo.addItem(newItem);
    this.owner.locationCombo.setSelectedItem(newItem);
  }
}
