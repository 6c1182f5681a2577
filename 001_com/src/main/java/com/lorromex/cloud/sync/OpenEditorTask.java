/*
 * Runnable that calls Editor.cancelRestore for its recording on whichever thread runs it, without
 * first clearing any sync state as CancelRestoreTask does.
 */
package com.lorromex.cloud.sync;

import com.lorromex.editor.Editor;
import com.lorromex.userdata.Recording;

class OpenEditorTask implements Runnable {
    private final SyncManager manager;
    private final Recording recording;

    OpenEditorTask(SyncManager manager, Recording recording) {
        this.manager = manager;
        this.recording = recording;
    }

    @Override
    public void run() {
        Editor.cancelRestore(this.recording);
    }
}
