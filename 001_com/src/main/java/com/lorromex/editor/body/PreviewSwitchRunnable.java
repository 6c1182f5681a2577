/*
 * Reopens the sync poller owner's recording in the preview state; it is queued when a sync that
 * included a download ends.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

class PreviewSwitchRunnable implements Runnable {
    final SyncPollListener parent;

    PreviewSwitchRunnable(SyncPollListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Editor.openRecordingInState(EditorDisplayProperties.State.preview,
                parent.owner.recording);
    }
}
