package com.lorromex.edit;

import com.lorromex.AudioMixer;
import com.lorromex.AudioReader;
import com.lorromex.AudioSource2;
import com.lorromex.DelayedAudioReader;
import com.lorromex.SeekableAudioSource;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.SilencePaddedAudioReader;
import com.lorromex.TimedAudioReader;
import com.lorromex.TimedValueSource;
import com.lorromex.modify.AudioMusicProperties;

/**
 * Crossfades between mainSource and fadeInSource.
 */
class MusicFadeSource implements TimedValueSource<AudioSource2> {
    final MusicMixSource musicMixSource;
    final long offset;
    final TimedValueSource<AudioSource2> fadeInSource;
    final int fadeInLength;
    final long endTime;
    final int fadeOutLength;
    final TimedValueSource<AudioSource2> mainSource;
    final AudioMusicProperties properties;

    MusicFadeSource(
        MusicMixSource musicMixSource,
        long offset,
        TimedValueSource<AudioSource2> fadeInSource,
        int fadeInLength,
        long endTime,
        int fadeOutLength,
        TimedValueSource<AudioSource2> mainSource,
        AudioMusicProperties properties) {
        this.musicMixSource = musicMixSource;
        this.offset = offset;
        this.fadeInSource = fadeInSource;
        this.fadeInLength = fadeInLength;
        this.endTime = endTime;
        this.fadeOutLength = fadeOutLength;
        this.mainSource = mainSource;
        this.properties = properties;
    }

    @Override
    public AudioSource2 valueAt(long time) {
        // pad it before the fade to give a soft crossfade pattern
        SilencePaddedAudioReader startFadeReader = null;
        // A fade-in reader exists only before offset. It is silence-filled up to offset plus
        // fadeInLength. At offset 10000, time 4000 and fadeInLength 2000, that is 8000 ms.
        if (time < offset) {
            SilenceFillAudioReader filledReader = new SilenceFillAudioReader(fadeInSource.valueAt(time), offset - time + fadeInLength);
            startFadeReader = new SilencePaddedAudioReader(filledReader, time, offset + fadeInLength, 0, fadeInLength);
        }

        // start the end on time, even if we are in the middle of fading
        long cur = Math.max(0L, time - (endTime - fadeOutLength));
        // Reads the last fadeOutLength ms of the music, plus cur. With a length of 60000, a fade
        // of 3000 and cur of 1000, the read starts at 58000. The source must return a
        // SeekableAudioSource.
        SeekableAudioSource mainFadeReader = (SeekableAudioSource)mainSource.valueAt(properties.getLenMS() - fadeOutLength + cur);
        AudioReader endFadeReader = new SilencePaddedAudioReader(mainFadeReader, cur, fadeOutLength, fadeInLength, 0);

        // delay the fade so it all lines up at the right time
        if (time < (endTime - fadeOutLength)) {
            // Before the window opens, the ending is delayed by the gap so that it starts exactly
            // at endTime minus fadeOutLength.
            endFadeReader = new DelayedAudioReader(endFadeReader, (endTime - fadeOutLength) - time);
        }

        // but sometimes we don't want to mix the fade in at all
        if (startFadeReader == null) {
            // Playback speed always comes from the main fade reader, whether or not a fade-in
            // reader is mixed.
            return new TimedAudioReader(endFadeReader, time, mainFadeReader.getSpeed());
        }

        // mix it all together and set the time
        AudioMixer mixer = new AudioMixer().mixIn(endFadeReader).mixIn(startFadeReader);
        return new TimedAudioReader(mixer, time, mainFadeReader.getSpeed());
    }

}
