/*
 * Value source that takes the frame source at each requested time from the wrapped source and
 * wraps it in a pass-through ReplaceAudioFrameWrapper that keeps this wrapper as its owner.
 */
package com.lorromex.edit.tools;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class ReplaceAudioSourceWrapper implements TimedValueSource {
    final TimedValueSource source;
    final ReplaceAudioSelectionProvider owner;

    ReplaceAudioSourceWrapper(ReplaceAudioSelectionProvider owner, TimedValueSource source) {
        this.owner = owner;
        this.source = source;
    }

    public FrameSource2 entryAt(long time) {
        // The cast requires the wrapped source to yield FrameSource2 values.
        return new ReplaceAudioFrameWrapper(this, (FrameSource2) source.valueAt(time));
    }

    @Override
    public Object valueAt(long time) {
        return entryAt(time);
    }
}
