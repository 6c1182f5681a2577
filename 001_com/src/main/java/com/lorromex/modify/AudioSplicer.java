/*
 * Picks which audio source serves a requested time and wraps it in a SplicedAudioReader that
 * carries on into the later parts. Times before start read the original, capped to stop at start.
 * Times up to end, or any time once the splice reaches the media's end, read the replacement
 * measured from start. Later times read the original moved back by afterShift.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

import javax.sound.sampled.AudioFormat;

/**
 * Reads the beginning section and ending section from the first reader, and the middle section (cut/replaced) from the second.
 * startMS is where we replace, and startMS+lengthMS+change is where we finish at.
 */
class AudioSplicer implements TimedValueSource {
    final long start;
    final TimedValueSource before;
    final long end;
    final boolean endsAtDuration;
    final TimedValueSource middle;
    final long afterShift;
    final long length;
    final AudioFormat format;
    final ModifiedMedia media;

    AudioSplicer(ModifiedMedia media, long start, TimedValueSource before, long end, boolean endsAtDuration, TimedValueSource middle, long afterShift, long length, AudioFormat format) {
        this.media = media;
        this.start = start;
        this.before = before;
        this.end = end;
        this.endsAtDuration = endsAtDuration;
        this.middle = middle;
        this.afterShift = afterShift;
        this.length = length;
        this.format = format;
    }

    public AudioSource2 frameAt(long time) {
        AudioSource2 currReader;
        int part;
        // For example, with start 1000, time 400 reads the original capped at 600, so it runs out
        // right at the splice.
        if (time < this.start) {
            part = 0;
            AudioSource2 reader = (AudioSource2) this.before.valueAt(time);
            currReader = new CapturedAudioReaderLimited(reader,  (this.start - time));
        }
        else if (time <= this.end || this.endsAtDuration) {
            part = 1;
            currReader = (AudioSource2) this.middle.valueAt(time - this.start);
        }
        else {
            part = 2;
            // For example, start 1000, length 500 and change 1500 give end 3000, and time 3500
            // reads the original at 2000, which is 500 past the replaced range's end at 1500.
            currReader = (AudioSource2) this.before.valueAt(time - this.afterShift);
        }
        // The part number tells the reader which section it starts in, so it knows what to open
        // when that section runs out.
        return new SplicedAudioReader(this, currReader, part);
    }

    @Override
    public Object valueAt(long time) { return frameAt(time); }
}
