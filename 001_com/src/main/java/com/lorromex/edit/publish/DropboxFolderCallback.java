/*
 * Connects a folder tree panel to the Dropbox publisher's storage for picking a folder.
 * loadChildren runs a DriveFolderLoader for the requested folder on its own thread. selectFolder
 * passes the chosen RemoteFolder unchanged to the listener and closes the panel, also when nothing
 * was chosen.
 */
package com.lorromex.edit.publish;

import com.lorromex.RemoteFolder;
import com.lorromex.common.ThreadUtils;
import com.lorromex.edit.display.ValueChangeListener;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.gui.FolderListCallback;
import com.lorromex.editor.gui.FolderLoader;

class DropboxFolderCallback implements FolderLoader {
    final ValueChangeListener picker;
    /**
     * Kept for DriveFolderLoader, which is given this callback.
     */
    final DropboxFolderSelector selector;
    
    DropboxFolderCallback(DropboxFolderSelector value, ValueChangeListener picker) {
        this.selector = value;
        this.picker = picker;
    }

    @Override // com.lorromex.editor.gui.FolderLoader
    public void loadChildren(RemoteFolder folder, FolderListCallback callback) {
        ThreadUtils.startThread("DropboxFolderGetterThread", new DriveFolderLoader(this, callback, folder));
    }

    @Override // com.lorromex.editor.gui.FolderLoader
    public void selectFolder(RemoteFolder folder) {
        if (folder != null) {
            this.picker.onChanged(folder);
        }
        Alerts.hidePanel();
    }
}
