/*
 * Runnable queued on the AWT event thread by CancelRestoreTask; it calls Editor.cancelRestore for
 * that task's recording.
 */
package com.lorromex.cloud.sync;

import com.lorromex.editor.Editor;

class OpenEditorLaterTask implements Runnable {
    private final CancelRestoreTask owner;

    OpenEditorLaterTask(CancelRestoreTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Editor.cancelRestore(this.owner.recording);
    }
}
