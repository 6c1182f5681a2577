/*
 * Handles the recordings button: it sets the started flag and opens the editor's recordings
 * chooser with a property key, the name of the host's list type, and a RecordingChosenCallback
 * that refers back to this handler.
 */
package com.lorromex.edit;

import com.lorromex.common.ResultCallback;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.editor.Editor;

import java.util.concurrent.atomic.AtomicBoolean;

class RecordingsChooseButtonHandler implements ActivationListener {
    final AtomicBoolean started;
    final ResultCallback callback;
    final RecentListDir dir;
    final VideoFileChooser host;

    RecordingsChooseButtonHandler(VideoFileChooser host,
                                  AtomicBoolean started,
                                  ResultCallback callback,
                                  RecentListDir dir) {
        this.host = host;
        this.started = started;
        this.callback = callback;
        this.dir = dir;
    }

    @Override
    public void onActivate(EditButton button) {
        started.set(true);

        // The chooser's result arrives through RecordingChosenCallback, which reads this handler's
        // callback, dir and host fields.
        Editor.openRecordingsChooser(
                "edit2.choosevideofile.recordings",
                host.listType.name(),
                new RecordingChosenCallback(this));
    }
}
