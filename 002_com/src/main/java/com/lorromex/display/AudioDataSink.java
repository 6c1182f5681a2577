/*
 * A byte sink for the player controls that accepts written audio data and drops it, and whose
 * close does nothing.
 */
package com.lorromex.display;

import com.lorromex.ByteSink;

class AudioDataSink implements ByteSink {

    final PlayerControlsController owner;

    AudioDataSink(PlayerControlsController owner) {
        this.owner = owner;
    }

    public void write2(byte[] next, int count) {
        // data is discarded
    }

    public void close() {
    }
}
