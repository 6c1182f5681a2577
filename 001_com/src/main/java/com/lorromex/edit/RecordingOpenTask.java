/*
 * Runnable queued on the event thread that wraps the chosen recording in a UserDataVideoSource,
 * using the host reached through the button handler, and passes it to that handler's callback.
 */
package com.lorromex.edit;

import com.lorromex.userdata.Recording;

class RecordingOpenTask implements Runnable {
    final Recording recording;
    final RecordingChosenCallback parent;

    RecordingOpenTask(RecordingChosenCallback parent, Recording recording) {
        this.parent = parent;
        this.recording = recording;
    }

    @Override
    public void run() {
        parent.parent.callback.onResult(
                new UserDataVideoSource(
                        parent.parent.host,
                        recording));
    }
}
