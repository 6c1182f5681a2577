/*
 * Audio source used before frames exist; it opens the recorder stream at the offset without any
 * holds.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioSource2;
import com.lorromex.TimedValueSource;

class SectionStreamSource implements TimedValueSource {
    final ScriptedSectionHelper owner;

    SectionStreamSource(ScriptedSectionHelper owner) {
        this.owner = owner;
    }

    @Override
    public AudioSource2 openAt(long timeMS) {
        return owner.recorderStreamAt(timeMS);
    }
}
