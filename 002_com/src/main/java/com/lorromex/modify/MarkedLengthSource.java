/*
 * Serves audio that follows the marked cuts: each lookup maps the requested time through the
 * owner's cut shift, reads it through a cut-aware reader and caps the result at a fixed length.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.CutAwareAudioReader;
import com.lorromex.LimitedAudioReader;
import com.lorromex.TimedLookup;
import com.lorromex.common.MarkPositions;

class MarkedLengthSource implements TimedLookup {
    final TimedLookup source;
    final MarkPositions positions;
    final long length;
    final ModifiedMedia owner;

    MarkedLengthSource(ModifiedMedia owner, TimedLookup source, MarkPositions positions, long length) {
        this.owner = owner;
        this.source = source;
        this.positions = positions;
        this.length = length;
    }

    public AudioSource valueAt(long time) {
        // A new pair of readers is built on every call; the cap is always length, whatever time is
        // asked for.
        return new LimitedAudioReader(
                new CutAwareAudioReader(source, owner.shiftForCuts(positions, time), positions),
                length);
    }
}
