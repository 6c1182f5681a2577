/*
 * Audio source that is empty from the start: read always returns -1, there is no format, and close
 * does nothing.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;

import javax.sound.sampled.AudioFormat;

class EmptyAudioReader implements AudioSource {
    final SilenceSourceFactory owner;

    EmptyAudioReader(SilenceSourceFactory owner) {

        this.owner = owner;
    }

    @Override
    public int read(byte[] frameBuffer) {
        return -1;
    }

    @Override
    public AudioFormat getFormat() {
        return null;
    }

    @Override
    public void close() {

    }
}
