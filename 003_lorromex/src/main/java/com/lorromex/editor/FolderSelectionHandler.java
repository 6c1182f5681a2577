/*
 * Receives the folder picked in the location chooser, saves the current temp-directory map to
 * settings, and moves to the folder if it differs from the current one.
 */
package com.lorromex.editor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.lorromex.common.TmpDir;
import com.lorromex.editor.gui.LocationCallback;

class FolderSelectionHandler implements LocationCallback {
    final GlobalLinkListener handler;
    FolderSelectionHandler(GlobalLinkListener handler) {
        this.handler=handler;
    }

    public void accept(String location) {
        // A null location changes nothing, not even the settings.
        if (location == null)
            return;
        HashMap settings = new HashMap();
        // Each key is stored with its directory path, not the TmpDir object, under ES_TMPDIRS.
        for (Map.Entry entry : (Set<Map.Entry>) EditorManager.tmpDirs.entrySet())
            settings.put(entry.getKey(),((TmpDir) entry.getValue()).getPath());

        EditorManager.settings.set("ES_TMPDIRS",settings);
        if (!EditorManager.currentTmpDir.equals(location)) {
            EditorManager.gotoLocation(location);
        }
        // Saved whether or not the location changed.
        EditorManager.settings.save(true);
    }
}
