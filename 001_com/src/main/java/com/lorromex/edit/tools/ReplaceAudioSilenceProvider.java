/*
 * Value source that ignores the wrapped audio's content and returns silence in its format, limited
 * to the span from the requested time to the end of the settings.
 */
package com.lorromex.edit.tools;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;

import javax.sound.sampled.AudioFormat;

class ReplaceAudioSilenceProvider implements TimedValueSource {
    final TimedValueSource source;
    final ReplaceAudioSelectionProvider owner;

    ReplaceAudioSilenceProvider(ReplaceAudioSelectionProvider owner, TimedValueSource source) {
        this.owner = owner;
        this.source = source;
    }

    public AudioSource2 audioAt(long time) {
        // The value at time 0 is read only to learn the format and is closed at once. For example,
        // an end of 5000 and a time of 1200 give a limit of 3800.
        final AudioSource2 origAudio = (AudioSource2) source.valueAt(0);
        final AudioFormat format = origAudio.getFormat();
        origAudio.close();

        return new CapturedAudioReaderLimited(
                new SilentAudioReader(format), owner.settings.getEnd() - time);
    }

    @Override
    public Object valueAt(long time) {
        return audioAt(time);
    }
}
