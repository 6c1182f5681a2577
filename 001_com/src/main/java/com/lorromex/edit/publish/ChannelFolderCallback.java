/*
 * Lets a folder tree show a SOM publisher's channels as folders, and turns the chosen folder back
 * into a channel. loadChildren hands each listing to a ChannelListLoader on its own thread. That
 * loader fills channelsByOwner on its first run and reuses it after that. selectFolder builds a
 * SOM.SOMChannel from the folder, passes it to the picker listener and then closes the panel.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.edit.display.ValueChangeListener;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.FolderListCallback;
import com.lorromex.editor.gui.FolderLoader;

import java.util.Map;

class ChannelFolderCallback implements FolderLoader {
    /**
     * Null until the first ChannelListLoader run fills it. It maps rootFolder to the list of
     * parsed channels and is written from the loader thread.
     */
    Map channelsByOwner;
    final RemoteFolder rootFolder;
    final ValueChangeListener picker;
    final ChannelPicker owner;

    ChannelFolderCallback(ChannelPicker owner, RemoteFolder rootFolder, ValueChangeListener picker) {
        this.owner = owner;
        this.rootFolder = rootFolder;
        this.picker = picker;
    }

    @Override // com.lorromex.editor.gui.FolderLoader
    public void loadChildren(RemoteFolder folder, FolderListCallback callback) {
        ThreadUtils.startThread("RemoteFolderChildrenGetterThread", new ChannelListLoader(this, folder, callback));
    }

    @Override // com.lorromex.editor.gui.FolderLoader
    public void selectFolder(RemoteFolder folder) {
        if (folder != null) {
            // Cuts off the " (Shared by owner)" suffix that ChannelListLoader adds to shared
            // channel names, so "News (Shared by ann)" becomes "News". The owner is not carried
            // into the new channel.
            SOM.SOMChannel somChannel = new SOM.SOMChannel(folder.getId(), folder.getName().split(" \\(Shared by ")[0]);
            this.picker.onChanged(somChannel);
        }
        // Runs even when folder is null, so cancelling also closes the panel.
        Alerts.hidePanel();
    }
}
