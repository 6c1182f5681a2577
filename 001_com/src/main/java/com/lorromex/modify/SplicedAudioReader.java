/*
 * Plays one continuous stream across a splice. It starts in the part that AudioSplicer picked, and
 * when a reader runs out it closes that reader and opens the next part: the original, then the
 * replacement, then the original again.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;

import javax.sound.sampled.AudioFormat;

class SplicedAudioReader implements AudioSource2 {
    AudioSource2 current;
    int part;
    final AudioSource2 initial;
    final int initialPart;
    final AudioSplicer splicer;

    SplicedAudioReader(AudioSplicer splicer, AudioSource2 reader, int part) {
        this.splicer = splicer;
        this.initial = reader;
        this.initialPart = part;
        this.current = this.initial;
        this.part = this.initialPart;
    }

    // move on to the next part when the current one runs out
    @Override
    public int read2(byte[] buff) {
        int result = this.current.read2(buff);
        // When the leading original runs out, the replacement opens from its own time 0.
        if (this.part == 0 && result == -1) {
            this.current.close();
            this.current = null;
            this.current = (AudioSource2) this.splicer.middle.valueAt(0);
            this.part++;
            // Reading again at once gives the caller data from the new part instead of -1.
            return read2(buff);
        } else if (this.part == 1 && result == -1 && !this.splicer.endsAtDuration) {
            this.current.close();
            this.current = null;
            this.current = (AudioSource2) this.splicer.before.valueAt(this.splicer.start + this.splicer.length);
            this.part++;
            return read2(buff);
        } else {
            // A -1 from the last part, or from the replacement when it reaches the media's end,
            // ends the stream.
            return result;
        }
    }

    @Override
    public AudioFormat getFormat() {
        // The format comes from the splicer, not from whichever reader is current.
        return this.splicer.format;
    }

    @Override
    public void close() {
        // If opening the next part throws, current stays null, so this check is needed.
        if (this.current != null) {
            this.current.close();
        }
    }

}
