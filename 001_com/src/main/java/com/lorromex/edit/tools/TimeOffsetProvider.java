package com.lorromex.edit.tools;

import com.lorromex.AudioSource2;
import com.lorromex.SilentAudioReader;
import com.lorromex.SilenceFillAudioReader;
import com.lorromex.TimedValueSource;

/**
 * The sound of an inserted video that has none: silence in the mod's last format over the
 * video's whole length.
 */
class TimeOffsetProvider implements TimedValueSource {
    final ConstantSelections selections;

    TimeOffsetProvider(ConstantSelections selections) {
        this.selections = selections;
    }

    public AudioSource2 createStream(long time) {
        return new SilenceFillAudioReader(new SilentAudioReader(selections.lastFormat), selections.constantValue);
    }

    @Override
    public Object valueAt(long time) {
        return createStream(time);
    }
}
