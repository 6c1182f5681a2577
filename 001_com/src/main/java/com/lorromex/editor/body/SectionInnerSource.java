/*
 * Opens the helper's recorder stream at the given time for the holds-aware reader in
 * SectionWrapperSource.
 */
package com.lorromex.editor.body;

import com.lorromex.AudioSource2;
import com.lorromex.TimedValueSource;

class SectionInnerSource implements TimedValueSource {
    final SectionWrapperSource wrapper;

    SectionInnerSource(SectionWrapperSource wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public AudioSource2 openAt(long timeMS) {
        return wrapper.owner.recorderStreamAt(timeMS);
    }
}
