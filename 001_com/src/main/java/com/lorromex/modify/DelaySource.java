/*
 * Timed source for scripted data in a cut selection; every position, which is ignored, opens a new
 * EmptyFrameSource bound to this source.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class DelaySource implements TimedValueSource {
    final CutSelectionAudio owner;

    DelaySource(CutSelectionAudio cutSelectionAudio) {
        owner = cutSelectionAudio;
    }

    public FrameSource2 openCursor(long present) {
        return new EmptyFrameSource(this);
    }

    @Override
    public Object valueAt(long aPresent) {
        return openCursor(aPresent);
    }
}
