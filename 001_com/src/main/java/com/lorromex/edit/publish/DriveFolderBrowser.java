/*
 * Presents a GoogleDrive publisher's folder list as an option list model. Adding a listener opens
 * a remote-folder picker panel rather than storing the listener. Items come straight from the
 * publisher's folders field; contains always answers false and addItem ignores its argument.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.edit.display.OptionListModel;
import com.lorromex.edit.display.ValueChangeListener;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.RemoteFolderPanel;

import java.util.List;

class DriveFolderBrowser implements OptionListModel<RemoteFolder> {

  final GoogleDrive drive;

  DriveFolderBrowser(GoogleDrive drive) {
    this.drive = drive;
  }

  @Override public List getItems() {
    return drive.folders;
  }

  @Override public boolean contains(RemoteFolder folder) {
    return false;
  }

  @Override public void addItem(RemoteFolder folder) {
  }

  @Override public void addListener(ValueChangeListener listener) {
    // Panel keys and images are looked up under the publish type's name, for example
    // "<type>.folderbox" for the panel id. The chosen folder reaches the listener through
    // DriveFolderPickerListener.
    RemoteFolderPanel panel = new RemoteFolderPanel(GoogleDrive.ownerWindow, drive.displayProperties,
        drive.type.name() + ".folderbox",
        drive.displayProperties.getText(drive.type.name(), "folderbox.title.html"),
        drive.displayProperties.getImageResource(drive.type.name(), "folder.image"),
        drive.displayProperties.getImageResource(drive.type.name(), "folder.error.image"),
        drive.displayProperties.getImageResource(drive.type.name(), "folder.loading.image"),
        new DriveFolderPickerListener(this, listener));
    Alerts.showPanel(panel.getRootPanel(), null);
  }

}
