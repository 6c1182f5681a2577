/*
 * Binds one basename to its owning sources object, and each value request at a start time opens a
 * fresh DemoFrameReader for that basename starting at that time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class BasenameFrameSource implements TimedValueSource {

    final String basename;
    final ModSelectionSources owner;

    BasenameFrameSource(ModSelectionSources reader, String basename) {
        owner = reader;
        this.basename = basename;
    }

    public FrameSource2 newSequence(long startMS) {
        return new DemoFrameReader(this, startMS);
    }

    @Override
    public Object valueAt(long startMS) {
        return newSequence(startMS);
    }
}
