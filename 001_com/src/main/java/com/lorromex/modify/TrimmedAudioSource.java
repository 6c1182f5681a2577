/*
 * Opens the wrapped audio at the requested position and fits it with SilenceFillAudioReader to the
 * remaining length, which is length minus position. For example, a length of 3000 at position 1200
 * leaves 1800 ms.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.TimedValueSource;

class TrimmedAudioSource implements TimedValueSource {
    final ModSelectedSpeedChange owner;

    final TimedValueSource source;

    final long length;

    TrimmedAudioSource(ModSelectedSpeedChange owner, TimedValueSource source, long length) {
        this.owner = owner;
        this.source = source;
        this.length = length;
    }

    public AudioSource2 create(long position) {
        return new SilenceFillAudioReader((AudioSource2) this.source.open(position), this.length - position);
    }

    @Override
    public Object open(long position) {
        return create(position);
    }
}
