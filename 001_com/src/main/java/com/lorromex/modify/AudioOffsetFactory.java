/*
 * Wraps another timed audio source so that each audio source handed out for a position is passed
 * through two wrappers before it is returned. The first is a limiting reader and the second is a
 * silence-filling reader, and both take their bounds from the owning NoiseRemovedAudioFactory.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.TimedValueSource;

class AudioOffsetFactory implements TimedValueSource
{
    final TimedValueSource source;
    final NoiseRemovedAudioFactory owner;

    AudioOffsetFactory(final NoiseRemovedAudioFactory owner, final TimedValueSource source) {
        super();
        this.owner = owner;
        this.source = source;
    }

    public AudioSource2 createOffsetSource(final long position) {
        final AudioSource2 audioSource = (AudioSource2) this.source.valueAt(position);
        // The limit is the time from the requested position to the owner's end, so an end of 10000
        // and a position of 4000 give 6000. The owner's start goes to the silence-filling wrapper.
        return new SilenceFillAudioReader(new CapturedAudioReaderLimited(audioSource, this.owner.end - position), this.owner.start);
    }

    @Override
    public Object valueAt(final long timestamp) {
        return this.createOffsetSource(timestamp);
    }
}
