/*
 * Opens audio from a wrapped timed source. Before each open it clears the type sources held in the
 * owner's audio settings.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.TimedValueSource;

class PreparedSource implements TimedValueSource {
    final TimedValueSource source;
    final ModifiedMedia owner;

    PreparedSource(ModifiedMedia owner, TimedValueSource source) {
        this.owner = owner;
        this.source = source;
    }

    public AudioSource2 open(long time) {
        // Clearing comes first, so every open starts with no type sources left over from an
        // earlier open.
        owner.audioSettings.clearTypeSources();
        return (AudioSource2) source.valueAt(time);
    }

    @Override
    public Object valueAt(long x) {
        return open(x);
    }
}
