/*
 * Option list model for a Dropbox publisher's destination folder. Its items are the publisher's
 * folders list. addListener opens a RemoteFolderPanel at the publisher's root folder, with text
 * and images looked up under the publish type's name. The panel is wired through a
 * DropboxFolderCallback, so the chosen folder reaches the listener. addItem forwards to
 * onFolderSelected, which does nothing, and contains forwards to acceptsFolder, which returns
 * false.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.edit.display.OptionListModel;
import com.lorromex.edit.display.ValueChangeListener;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.RemoteFolderPanel;

import java.util.List;

class DropboxFolderSelector implements OptionListModel {
    final Dropbox publisher;

    DropboxFolderSelector(Dropbox value) {
        this.publisher = value;
    }

    @Override // com.lorromex.edit.display.OptionListModel
    public List getItems() {
        return this.publisher.folders;
    }

    public boolean acceptsFolder(RemoteFolder value) {
        return false;
    }

    public void onFolderSelected(RemoteFolder folder) {
    }

    @Override // com.lorromex.edit.display.OptionListModel
    public void addListener(ValueChangeListener picker) {
        DropboxFolderCallback callback = new DropboxFolderCallback(this, picker);
        // The type name keys every lookup: a type named X uses "X.folderbox" as the box key and
        // section "X" for the title and the three images. DropboxFolderCallback.selectFolder hides
        // the panel again.
        Alerts.showPanel(new RemoteFolderPanel(this.publisher.rootFolder, this.publisher.displayProperties, String.valueOf(this.publisher.type.name()) + ".folderbox", this.publisher.displayProperties.getText(this.publisher.type.name(), "folderbox.title.html"), this.publisher.displayProperties.getImage(this.publisher.type.name(), "folder.image"), this.publisher.displayProperties.getImage(this.publisher.type.name(), "folder.error.image"), this.publisher.displayProperties.getImage(this.publisher.type.name(), "folder.loading.image"), callback).getRootPanel(), null);
    }

    @Override // com.lorromex.edit.display.OptionListModel
    public void addItem(Object value) {
        // The value must be a RemoteFolder, or the cast throws ClassCastException.
        onFolderSelected((RemoteFolder) value);
    }

    @Override // com.lorromex.edit.display.OptionListModel
    public boolean contains(Object value) {
        return acceptsFolder((RemoteFolder) value);
    }
}
