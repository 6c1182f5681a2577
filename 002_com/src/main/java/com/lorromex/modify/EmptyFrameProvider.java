/*
 * Lookup that returns a new EmptyFrameSource for every position, so the track never produces
 * frames.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class EmptyFrameProvider implements TimedLookup {
    final ModifiedMediaSource owner;

    EmptyFrameProvider(ModifiedMediaSource owner) {
        this.owner = owner;
    }

    @Override
    public FrameSource2 valueAt(long ms) {
        return new com.lorromex.EmptyFrameSource();
    }
}
