/*
 * Audio source factory over the base config's cursor provider. For each time it takes the parent's
 * source and wraps it in an AmplifyingStream tied to this factory; valueAt forwards to readFrame.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.AudioSource2;
import com.lorromex.TimedValueSource;

class TimeOffsetReaderFactory implements TimedValueSource {
    final TimedValueSource sourceReader;

    final SelectionRenderer owner;

    TimeOffsetReaderFactory(SelectionRenderer selectionRenderer, TimedValueSource delegate) {
        this.owner = selectionRenderer;
        this.sourceReader = delegate;
    }

    public AudioSource2 readFrame(long time) {
        // wrapped so that volume overlays can amplify the audio
        return new AmplifyingStream(this, (AudioSource2) this.sourceReader.valueAt(time));
    }

    @Override
    public Object valueAt(long time) {
        return this.readFrame(time);
    }
}
