package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.ProgressListener;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

/**
 * Copies or moves a recording into another location in the background, reporting its progress.
 */
final class LocationCopyTask extends EditorTaskBase implements ProgressListener {
    final Location target;
    final boolean move;

    LocationCopyTask(LocationObject location, Location target, boolean move) {
        super(location);
        this.target = target;
        this.move = move;
        this.subtitle = location.getDirName();
        this.title = Editor.getTaskStartName(move ? "move" : "copy");
    }

    @Override
    public void addMessage(String key, String... params) {
    }

    @Override
    public void onProgress(int percent) {
        this.progress = percent;
    }

    @Override
    public void run() {
        try {
            this.location = move ? this.location.moveTo(target, this) : this.location.copyTo(target, this);
            this.progress = 100;
            this.doneState = DoneState.success;
            this.title = Editor.getTaskAfterName(move ? "move" : "copy");
            // The library lists the location again: the copy is added, the moved one gone.
            java.awt.EventQueue.invokeLater(Editor::refreshLibrary);
        } catch (Exception e) {
            Logger3.error("Failed to " + (move ? "move" : "copy") + " recording to: " + target, e);
            this.detail = Editor.getTaskErrorText(move ? "move" : "copy", e);
            this.doneState = DoneState.failed;
        }
    }
}
