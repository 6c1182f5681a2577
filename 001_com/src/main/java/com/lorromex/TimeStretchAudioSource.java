/*
 * Audio source that reads from an inner source, passes each chunk through NativeSoundTouch before
 * returning it, and reports the player's format.
 */
package com.lorromex;

import javax.sound.sampled.AudioFormat;

class TimeStretchAudioSource implements AudioSource2 {
    final AudioSource2 inner;
    final NativeSoundTouch soundTouch;
    final AudioPlayer owner;

    TimeStretchAudioSource(AudioPlayer owner, AudioSource2 inner, NativeSoundTouch soundTouch) {
        this.owner = owner;
        this.inner = inner;
        this.soundTouch = soundTouch;
    }

    @Override
    public int read2(byte[] tempBuf) {
        int read = inner.read2(tempBuf);
        // After the inner source ends, the stretcher is still called with zero new bytes, so any
        // output it yields comes through; -1 is returned only once it yields nothing.
        if (read == -1)
            read = 0;
        // The output is written back into the same buffer, up to its full length.
        int processed = soundTouch.processBytes(tempBuf, 0, read, tempBuf, 0, tempBuf.length);
        if (processed == 0 && read == 0)
            processed = -1;
        return processed;
    }

    @Override
    public AudioFormat getFormat() {
        return owner.format;
    }

    @Override
    public void close() {
        inner.close();
        soundTouch.release();
    }
}
