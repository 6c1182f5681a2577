/*
 * Adapts the audio editor into a timed lookup: each valueAt call asks the target for a new frame
 * source starting at that time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class DelegatingSource implements TimedLookup {
    final AddAudioEditor target;

    DelegatingSource(AddAudioEditor target) {
        this.target = target;
    }

    public FrameSource2 valueAt(long time) {
        return target.createFrameSource(time);
    }
}
