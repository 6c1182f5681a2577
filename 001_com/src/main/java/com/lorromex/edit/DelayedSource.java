/*
 * Wraps each audio reader from the inner source so that it is capped at the track duration minus
 * the requested time, which is the part of the track left to play.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.TimedValueSource;

class DelayedSource implements TimedValueSource<AudioSource2> {

    final TimedValueSource<AudioSource2> source;
    final EditController track;

    DelayedSource(EditController track, TimedValueSource<AudioSource2> source) {
        this.track = track;
        this.source = source;
    }

    @Override
    public AudioSource2 valueAt(long time) {
        AudioSource2 t = source.valueAt(time);
        // Example: a 10000 ms track asked for at 4000 ms gives a reader limited to 6000. A time
        // past the duration passes a negative limit.
        return new CapturedAudioReaderLimited(t, track.getDuration() - time);
    }

}
