package com.lorromex.editor.body;

/**
 * Loads the recordings panel again.
 */
class RecordingsPanelRunner implements Runnable {
    final RecordingsBody recordingsBody;

    RecordingsPanelRunner(RecordingsBody recordingsBody) {
        this.recordingsBody = recordingsBody;
    }

    @Override
    public void run() {
        recordingsBody.startLoad();
    }
}
