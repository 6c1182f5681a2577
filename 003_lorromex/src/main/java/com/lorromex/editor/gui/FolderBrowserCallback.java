/*
 * Callbacks for a folder browser: one when a list loads, one when a folder is selected.
 */
package com.lorromex.editor.gui;

import com.lorromex.GoogleDocsFolder;

public interface FolderBrowserCallback {
    void onListLoaded(ListCallback itemCallback);

    void onFolderSelected(GoogleDocsFolder result);
}
