/*
 * Value source for replaced mic audio that drops the wrapped audio's content and returns silence
 * in its format, limited to the span from the requested time to the end of the settings.
 */
package com.lorromex.edit.tools;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderLimited;
import com.lorromex.SilentAudioReader;
import com.lorromex.TimedValueSource;

import javax.sound.sampled.AudioFormat;

class ReplaceVideoMicAudioProvider implements TimedValueSource {
    final TimedValueSource source;
    final ReplaceVideoSelectionProvider owner;

    ReplaceVideoMicAudioProvider(ReplaceVideoSelectionProvider owner, TimedValueSource source) {
        this.owner = owner;
        this.source = source;
    }

    public AudioSource2 micAudioAt(long time) {
        // The value at time 0 is read only to learn the format and is closed at once. For example,
        // an end of 8000 and a time of 3000 give a limit of 5000.
        final AudioSource2 origAudio = (AudioSource2) source.valueAt(0);
        final AudioFormat format = origAudio.getFormat();
        origAudio.close();

        return new CapturedAudioReaderLimited(
                new SilentAudioReader(format), owner.settings.getEnd() - time);
    }

    @Override
    public Object valueAt(long time) {
        return micAudioAt(time);
    }
}
