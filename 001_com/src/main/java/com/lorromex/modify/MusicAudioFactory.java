/*
 * Turns the seekable audio source that the wrapped factory gives for a position into a ducked
 * music source built by the audio settings.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.SeekableAudioSource;
import com.lorromex.TimedValueSource;

class MusicAudioFactory implements TimedValueSource
{
    final TimedValueSource source;
    final AudioSettings settings;

    MusicAudioFactory(final AudioSettings settings, final TimedValueSource source) {
        super();
        this.settings = settings;
        this.source = source;
    }

    public AudioSource2 createMusicSource(final long position) {
        // The cast requires the wrapped factory to yield a SeekableAudioSource at this position,
        // and the other arguments are passed as given.
        return this.settings.createDuckedSource(AudioType.music, -1, (SeekableAudioSource) this.source.valueAt(position));
    }

    @Override
    public Object valueAt(final long timestamp) {
        return this.createMusicSource(timestamp);
    }
}
