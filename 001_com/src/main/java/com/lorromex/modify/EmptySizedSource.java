/*
 * Timed source that CutSelectionAudio uses for sized playback; it ignores the position and returns
 * a new EmptyCursor, so playback of the cut yields no frames.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class EmptySizedSource implements TimedValueSource {
    final CutSelectionAudio owner;

    EmptySizedSource(CutSelectionAudio owner) {
        this.owner = owner;
    }

    public FrameSource2 openCursor(long present) {
        return new EmptyCursor(this);
    }

    @Override
    public Object valueAt(long aPresent) {
        return openCursor(aPresent);
    }
}
