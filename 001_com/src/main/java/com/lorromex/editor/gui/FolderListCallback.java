/*
 * Receives a loaded folder list; ChildrenUpdater treats null as failure.
 */
package com.lorromex.editor.gui;

import java.util.List;

public interface FolderListCallback {
    void onFoldersLoaded(List folders);
}
