/*
 * Wraps each reader from the inner music source in a SilencePaddedAudioReader, giving it the
 * request time, the track duration, and the fade-in and fade-out lengths from the audio settings.
 */
package com.lorromex.edit;

import com.lorromex.AudioSource2;
import com.lorromex.SilencePaddedAudioReader;
import com.lorromex.TimedValueSource;

class FadeSource implements TimedValueSource<AudioSource2> {

    final TimedValueSource<AudioSource2> source;
    final MusicMixSource musicMixSource;

    FadeSource(MusicMixSource musicMixSource, TimedValueSource<AudioSource2> source) {
        this.musicMixSource = musicMixSource;
        this.source = source;
    }

    @Override
    public AudioSource2 valueAt(long time) {
        AudioSource2 reader = source.valueAt(time);
        // The settings are read on every call, so a changed fade length takes effect on the next
        // reader built.
        return new SilencePaddedAudioReader(reader, time, musicMixSource.track.getDuration(),
                musicMixSource.track.selections.getAudioSettings().getFadeInMusicMS(),	musicMixSource.track.selections.getAudioSettings().getFadeOutMusicMS());
    }

}
