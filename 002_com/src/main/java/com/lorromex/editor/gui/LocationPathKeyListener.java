package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Map;
import java.util.Set;

import com.lorromex.common.CaptureTmpDir;

class LocationPathKeyListener extends KeyAdapter {
  final LocationDetailsForm owner;

  LocationPathKeyListener(LocationDetailsForm owner) {
    this.owner = owner;
  }

  /**
   * On each key release, the folder text plus the separator and "LorroMexLocation" is
   * compared with each existing location's path. For example, /data matches
   * /data/LorroMexLocation.
   */
  @Override
  public void keyReleased(KeyEvent e) {
    for (Map.Entry<String, CaptureTmpDir> entry : (Set<Map.Entry<String, CaptureTmpDir>>) this.owner.locations.entrySet()) {
      if (entry.getValue()
          .getFolder()
          .getPath()
          .equals(this.owner.folderField.getText()
              + File.separator
              + "LorroMexLocation")) {
        // The first match decides: save is enabled only if the name differs. With no match, the
        // button is left unchanged.
        this.owner.saveButton.setEnabled(!this.owner.nameField.getText().equals(entry.getKey()));
        break;
      }
    }
  }
}
