/*
 * Supplies child folders through a callback and receives the chosen folder, possibly null.
 */
package com.lorromex.editor.gui;

import com.lorromex.RemoteFolder;

public interface FolderLoader {
    void loadChildren(RemoteFolder parent, FolderListCallback callback);

    void selectFolder(RemoteFolder folder);
}
