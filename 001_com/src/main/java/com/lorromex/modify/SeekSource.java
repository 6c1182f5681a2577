/*
 * Replaces audio with silence: each request opens the underlying source at that time, closes that
 * reader at once, and returns an empty stream that ends on its first read.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource2;
import com.lorromex.TimedValueSource;

class SeekSource implements TimedValueSource {
    final TimedValueSource source;
    final CutSelectionAudio owner;

    SeekSource(CutSelectionAudio owner, TimedValueSource seekedMedia) {
        this.owner = owner;
        this.source = seekedMedia;
    }

    public AudioSource2 openAt(long timeMS) {
        AudioSource2 reader = (AudioSource2) source.valueAt(timeMS);
        reader.close();
        return new EmptyAudioStream(this);
    }

    @Override
    public Object valueAt(long timeMS) {
        return openAt(timeMS);
    }
}
