/*
 * Receives the location picked for a move. A null location does nothing; otherwise the detail or
 * scripts view drops back to recordings, the move of folder and name starts, and the view is
 * refreshed if a task was already running or had failed.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.LocationCallback;

class SaveLocationHandler implements LocationCallback {
    final String folder;
    final String name;
    SaveLocationHandler(String folder, String name) {
        this.folder=folder;
        this.name=name;
    }

    public void accept(String location) {

        if (location == null)
            return;

        if (EditorManager.resources.getState() == EditorDisplayProperties.State.detail)
            EditorManager.setDisplayState(EditorDisplayProperties.State.recordings);
        else if (EditorManager.resources.getState() == EditorDisplayProperties.State.scripts)
            EditorManager.setDisplayState(EditorDisplayProperties.State.recordings);

        // Checked before startMove, so the refresh depends on the queue as it was before this
        // move.
        int originState = EditorManager.isBackgroundTaskRunning() || EditorManager.hasFailedTasks()?1:0;
        EditorManager.startMove(folder, name, location);
        if (originState == 1) {
            EditorManager.refresh();
        }
    }
}
