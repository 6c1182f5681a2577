/*
 * Appends each text result to the owning PipedVideoStream and drops it while that stream is
 * paused.
 */
package com.lorromex;

import com.lorromex.common.ResultCallback;

class LogForwarder implements ResultCallback<String> {
    final PipedVideoStream owner;

    LogForwarder(PipedVideoStream owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String text) {
        if (!owner.paused)
            owner.appendText(text);
    }
}
