package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

/**
 * Recording inside a cut yields nothing. Each open returns a new empty TrimCursor.
 */
class TrimSource implements TimedValueSource {
    final CutSelectionAudio owner;

    TrimSource(CutSelectionAudio cutSelectionAudio) {
        owner = cutSelectionAudio;
    }

    public FrameSource2 openCursor(long present) {
        return new TrimCursor(this);
    }

    @Override
    public Object valueAt(long aPresent) {
        return openCursor(aPresent);
    }
}
