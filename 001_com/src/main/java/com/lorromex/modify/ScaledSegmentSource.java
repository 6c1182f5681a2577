/*
 * Chosen when recorded and playback frame sizes differ; each requested start time yields a new
 * ScaledFrameReader for this basename over the owner's temp directory.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class ScaledSegmentSource implements TimedValueSource {
    final String basename;
    final ModSelectionSources owner;

    ScaledSegmentSource(ModSelectionSources reader, String basename) {
        owner = reader;
        this.basename = basename;
    }

    public FrameSource2 openScaled(long startTime) {
        return new ScaledFrameReader(this, startTime);
    }

    @Override
    public Object valueAt(long startTime) {
        return openScaled(startTime);
    }
}
