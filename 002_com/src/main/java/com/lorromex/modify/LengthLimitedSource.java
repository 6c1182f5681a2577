/*
 * Serves audio for a window of a longer source: each lookup reads the source shifted by start and
 * caps the reader by the distance to end.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.LimitedAudioReader;
import com.lorromex.TimedLookup;

class LengthLimitedSource implements TimedLookup {
    final TimedLookup source;
    final long start, end;
    final ModifiedMediaSource owner;

    LengthLimitedSource(ModifiedMediaSource owner, TimedLookup source, long start, long end) {
        this.owner = owner;
        this.source = source;
        this.start = start;
        this.end = end;
    }

    public AudioSource valueAt(long time) {
        // With start 2000, end 10000 and time 3000, the source is read from 5000 and the reader is
        // limited by 7000.
        return new LimitedAudioReader((AudioSource)source.valueAt(time+start), end - time);
    }
}
