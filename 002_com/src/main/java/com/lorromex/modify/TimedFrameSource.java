/*
 * Audio lookup that yields silence in the provider's format, lasting from the requested offset up
 * to startMS; at offset 200 with startMS 1000 it gives 800 ms.
 */
package com.lorromex.modify;

import com.lorromex.AudioSource;
import com.lorromex.FixedLengthAudioReader;
import com.lorromex.EndlessSilentAudioSource;
import com.lorromex.TimedLookup;

class TimedFrameSource implements TimedLookup {
    final AudioSourceProvider parent;
    final long startMS;

    TimedFrameSource(AudioSourceProvider provider, long startMS) {
        this.parent = provider;
        this.startMS = startMS;
    }

    @Override
    public AudioSource valueAt(long offset) {
        return new FixedLengthAudioReader(new EndlessSilentAudioSource(parent.format), startMS - offset);
    }
}
