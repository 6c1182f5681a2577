/*
 * Builds the audio for time t from a trim's mark list. A mark starting at 0 moves the read
 * position ahead by its length. Each later mark wraps the current reader in a LimitedAudioReader
 * that stops at the mark's start, measured from t and shifted by that skip. With no marks the
 * result is null.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.LimitedAudioReader;
import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;


class MarkedSegmentsSource
implements TimedLookup {
    final MarkPositions marks;
    final TimedLookup source;
    final TrimFileStore store;

    MarkedSegmentsSource(TrimFileStore trimFileStore, MarkPositions marks, TimedLookup source) {
        this.store = trimFileStore;
        this.marks = marks;
        this.source = source;
    }

    public AudioSource valueAt(long t) {
        AudioSource out = null;
        long offsetChange = 0L;
        for (MarkPositions.Mark mark : this.marks.getMarks()) {
            if (mark.startMS == 0L) {
                out = (AudioSource)this.source.valueAt(t + (offsetChange = mark.lenMS));
                continue;
            }
            // Example: a leading mark of length 2000 and a later mark at 10000, asked at t=1000,
            // reads from 3000 and limits to 10000-1000-2000 = 7000 ms.
            long len = mark.startMS - t - offsetChange;
            AudioSource input = out != null ? out : (AudioSource)this.source.valueAt(t);
            out = new LimitedAudioReader(input, len);
        }
        return out;
    }
}
