/*
 * Audio source with no data: every read reports end of stream with -1, the format is null, and
 * close does nothing.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;

import javax.sound.sampled.AudioFormat;

class EmptyAudioStream implements AudioSource2 {
    final SeekSource parent;

    EmptyAudioStream(final SeekSource audioReader) {
        parent = audioReader;
    }

    @Override
    public int read2(byte[] audioStream) {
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
