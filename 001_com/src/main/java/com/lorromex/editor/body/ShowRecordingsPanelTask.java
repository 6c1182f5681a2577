/*
 * Adds the recordings body's key listener to the global AWT state; HideRecordingsPanelTask removes
 * it again.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AwtGlobalState;

class ShowRecordingsPanelTask implements Runnable {

    final RecordingsBody body;

    ShowRecordingsPanelTask(RecordingsBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        AwtGlobalState.addKeyListener(body.keyListener);
    }
}
