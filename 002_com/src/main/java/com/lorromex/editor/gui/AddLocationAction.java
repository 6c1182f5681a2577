/*
 * Handles the add-location action of LocationDetailsForm. It asks for a folder and stores that
 * folder's parent in the editor settings as the next starting point. It then shows a new location
 * rooted in a LorroMexLocation subfolder of the chosen folder. A wait cursor covers the whole step
 * and is reset afterwards, whether the step succeeds, is cancelled or fails with a caught
 * exception.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.FileChoosing.FileChoosenIsUnwritable;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

import com.lorromex.common.FileChooser;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;

class AddLocationAction implements ActionListener {
  final LocationDetailsForm owner;

  AddLocationAction(LocationDetailsForm owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.owner.rootPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      // The stored value is the parent of the last pick, so the chooser reopens one level above
      // it; for a root folder getParentFile gives null.
      final File oldDir = (File) EditorController.getSettings().get("LocationPanelLastAddLocationDir");
      File newDir = FileChooser.chooseFolder(this.owner.rootPanel,
          "Choose folder for new location...",
          oldDir);

      // A null result means nothing was chosen, so the settings and the form stay untouched.
      if (newDir != null) {
        EditorController.getSettings().put("LocationPanelLastAddLocationDir",
            newDir.getParentFile());
        EditorController.getSettings().save();

        // Makes the location a subfolder, e.g. /media/usb becomes
        // /media/usb/LorroMexLocation. A path already ending in the name is kept.
        if (!newDir.getPath().endsWith("LorroMexLocation")) {
          newDir = new File(newDir.getPath() + File.separator + "LorroMexLocation");
        }

        this.owner.showLocation("", new CaptureTmpDir(newDir.getPath()));
      }
    } catch (FileChoosenIsUnwritable e1) {
      // An unwritable choice gets a warning log and an error dialog; any other exception is only
      // logged.
      Log.warn((Object) ("File choosen was un-writable: " + e1.getFile()));
      JOptionPane.showMessageDialog(this.owner.rootPanel,
          "Sorry we can't write to that folder.",
          "Location Not Writable",
          JOptionPane.ERROR_MESSAGE);
    } catch (Exception ex) {
      Log.error("Failed to choose dir for new location.", ex);
    }
    // This sits after both catch blocks, so the wait cursor is also cleared after a handled
    // failure.
    this.owner.rootPanel.setCursor(Cursor.getDefaultCursor());
  }
}
