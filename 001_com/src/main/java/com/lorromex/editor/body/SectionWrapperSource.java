/*
 * Audio source used once frames exist. It gives the helper's marks to a reader over
 * SectionInnerSource so that playback includes the recorded holds.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioSource2;
import com.lorromex.CapturedAudioReaderWithHolds;
import com.lorromex.TimedValueSource;

class SectionWrapperSource implements TimedValueSource {
    final ScriptedSectionHelper owner;

    SectionWrapperSource(ScriptedSectionHelper owner) {
        this.owner = owner;
    }

    @Override
    public AudioSource2 openAt(long timeMS) {
        return new CapturedAudioReaderWithHolds(
                new SectionInnerSource(this), owner.marks, timeMS);
    }
}
