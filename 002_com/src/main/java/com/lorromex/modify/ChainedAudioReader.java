/*
 * Plays three audio readers back to back as one stream: the first reader, then the selection
 * reader from the owner's middle source, then the reader after the selection from the owner's
 * before source. Each switch happens inside read when the current reader returns -1, and the stage
 * counter records which reader is active.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.common.Log;

import javax.sound.sampled.AudioFormat;

class ChainedAudioReader implements AudioSource {
    final SegmentAudioSource owner;
    final AudioSource firstReader;
    final int startMS;
    AudioSource current;
    /**
     * Starts at the constructor's startMS, so the switch from the first reader happens only when
     * that value is 0; a value of 1 makes the first reader's end lead straight to the
     * post-selection reader.
     */
    int stage;

    ChainedAudioReader(SegmentAudioSource owner, AudioSource firstReader, int startMS) {
        this.owner = owner;
        this.firstReader = firstReader;
        this.startMS = startMS;

        current = this.firstReader;
        stage = this.startMS;
    }

    public int read(byte[] frameBuffer) {
        int rc = current.read(frameBuffer);

        // After switching, read recurses into the new reader, so a reader that is already empty
        // falls through to the next stage within the same call.
        if (stage == 0 && rc == -1) {
            current.close();
            current = null;
            current = (AudioSource) owner.middleSource.valueAt(0);
            stage++;
            Log.info("Starting selection reader for audio startMS: " + owner.startMS + " (len: " + owner.trimmedMS + ")");
            return read(frameBuffer);
        } else if (stage == 1 && rc == -1 && !owner.holdTail) {
            current.close();
            current = null;
            current = (AudioSource) owner.beforeSource.valueAt(owner.startMS + owner.trimmedMS);
            stage++;
            Log.info("Starting post-selection reader for audio startMS: " + (owner.startMS + owner.trimmedMS));

            return read(frameBuffer);
        }

        return rc;
    }

    public AudioFormat getFormat() {
        return owner.format;
    }

    /**
     * Only the active reader is closed here, because earlier readers were already closed when they
     * were replaced.
     */
    public void close() {
        if (current != null) {
            current.close();
        }
    }
}
