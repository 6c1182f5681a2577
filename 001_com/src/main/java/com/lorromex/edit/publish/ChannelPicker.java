/*
 * Presents a SOM publisher's channels as an option list. getItems returns the publisher's channel
 * list. addListener does not store the listener: it opens a remote-folder panel rooted at the
 * account, and that panel's ChannelFolderCallback reports the picked channel to the listener.
 * addItem forwards to onChannelSelected, which does nothing. contains forwards to
 * isChannelSelectable, so it returns false.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.edit.display.OptionListModel;
import com.lorromex.edit.display.ValueChangeListener;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.RemoteFolderPanel;

import java.util.List;

class ChannelPicker implements OptionListModel {
    final SOM publisher;

    ChannelPicker(SOM publisher) {
        this.publisher = publisher;
    }

    @Override // com.lorromex.edit.display.OptionListModel
    public List getItems() {
        return this.publisher.channels;
    }

    public boolean isChannelSelectable(SOM.SOMChannel somChannel) {
        return false;
    }

    public void onChannelSelected(SOM.SOMChannel channel) {
    }

    @Override // com.lorromex.edit.display.OptionListModel
    public void addListener(ValueChangeListener picker) {
        // The root uses the account id both as its own id and as its parent, and it is named
        // "root". ChannelListLoader lists channels only for this exact instance, so the same
        // object goes to both the panel and the callback.
        RemoteFolder rootFolder = new RemoteFolder(this.publisher.getAccountId(), "root", this.publisher.getAccountId());
        RemoteFolderPanel panel = new RemoteFolderPanel(rootFolder, this.publisher.displayProperties, "edit2.publish.som.folderbox", this.publisher.displayProperties.getText("edit2.publish.som", "folderbox.title.html"), this.publisher.displayProperties.getImage("edit2.publish.som", "folder.image"), this.publisher.displayProperties.getImage("edit2.publish.som", "folder.error.image"), this.publisher.displayProperties.getImage("edit2.publish.som", "folder.loading.image"), new ChannelFolderCallback(this, rootFolder, picker));
        // With the root hidden, the channels appear as top-level entries.
        panel.setRootVisible(false);
        // ChannelFolderCallback.selectFolder hides this panel again.
        Alerts.showPanel(panel.getRootPanel(), null);
    }

    @Override // com.lorromex.edit.display.OptionListModel
    public void addItem(Object value) {
        // The value must be a SOM.SOMChannel, or the cast throws ClassCastException.
        onChannelSelected((SOM.SOMChannel)value);
    }

    @Override // com.lorromex.edit.display.OptionListModel
    public boolean contains(Object value) {
        return isChannelSelectable((SOM.SOMChannel)value);
    }
}
