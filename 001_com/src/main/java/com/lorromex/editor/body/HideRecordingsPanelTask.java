/*
 * Removes the recordings body's key listener from the global AWT state; ShowRecordingsPanelTask
 * adds the same listener back.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AwtGlobalState;

class HideRecordingsPanelTask implements Runnable {

    final RecordingsBody body;

    HideRecordingsPanelTask(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        AwtGlobalState.removeKeyListener(body.keyListener);
    }
}
