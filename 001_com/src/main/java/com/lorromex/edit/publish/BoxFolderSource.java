/*
 * Option model for the Box target folder. Its items are the Box publisher's folder list.
 * Registering a listener opens a remote folder panel rooted at Box.topFolder, and the panel's
 * BoxFolderCallback reports the picked folder back to that listener. The panel's texts and images
 * are looked up under the publish type's name.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.RemoteFolderPanel;
import com.lorromex.edit.display.ValueChangeListener;
import com.lorromex.edit.display.OptionListModel;

import java.util.List;

class BoxFolderSource implements OptionListModel {
  final Box box;

  BoxFolderSource(Box box) {
    this.box = box;
  }

  @Override
  public List getItems() {
    return box.folders;
  }

  public boolean isFolderSelectable(RemoteFolder folder) {
    return false;
  }

  public void onFolderChosen(RemoteFolder folder) {

  }

  @Override
  public void addListener(ValueChangeListener changeListener) {
    // Every addListener call opens a new panel, and the listener is only reached through that
    // panel's callback. The panel key is the type name plus ".folderbox"; for example, a type
    // named X gives "X.folderbox".
    Alerts.showPanel(
            new RemoteFolderPanel(Box.topFolder, 
                    box.displayProperties, 
                    box.type.name() + ".folderbox",
                    box.displayProperties.getText(box.type.name(), "folderbox.title.html"),
                    box.displayProperties.getImageResource(box.type.name(), "folder.image"),
                    box.displayProperties.getImageResource(box.type.name(), "folder.error.image"), 
                    box.displayProperties.getImageResource(box.type.name(), "folder.loading.image"), 
                    new BoxFolderCallback(this, changeListener)
                    ).getRootPanel(),
            null);
  }

  /**
   * Casts to RemoteFolder, so passing any other type throws ClassCastException.
   */
  @Override
  public void addItem(Object node) {
    onFolderChosen((RemoteFolder)node);
  }

  @Override
  public boolean contains(Object folder) {
    // Same cast as addItem: the argument must be a RemoteFolder.
    return isFolderSelectable((RemoteFolder)folder);
  }
  
}
