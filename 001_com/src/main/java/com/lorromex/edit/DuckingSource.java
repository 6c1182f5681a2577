/*
 * Wraps the music source in a new LoopingAudioReader for each requested time, taking the loop
 * start and loop length in milliseconds from the music properties.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.LoopingAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.modify.AudioMusicProperties;

/**
 * Wraps a source with looping.
 */
class DuckingSource implements TimedValueSource<AudioSource2> {

    final MusicMixSource owner;
    final AudioMusicProperties properties;
    final TimedValueSource<AudioSource2> source;

    DuckingSource(MusicMixSource musicMixSource,
        AudioMusicProperties properties,
        TimedValueSource<AudioSource2> source) {
        this.owner = musicMixSource;
        this.properties = properties;
        this.source = source;
    }

    @Override
    public AudioSource2 valueAt(long time) {
        // Both values are read on every call, so a change to the properties affects the next
        // reader built. The owner field is stored but not used here.
        long loopStart = properties.getLoopStartMS();
        long loopLength = properties.getLoopLenMS();
        return new LoopingAudioReader(source, loopStart, loopLength, time);
    }
}
