/*
 * For each requested start time, opens a new MouseFileReader for this basename over the owner's
 * temp directory; chosen when recorded and playback frame sizes match.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MouseFileReader;
import com.lorromex.TimedValueSource;

class PlainSegmentSource implements TimedValueSource {
    final String basename;
    final ModSelectionSources owner;

    PlainSegmentSource(ModSelectionSources reader, String basename) {
        owner = reader;
        this.basename = basename;
    }

    public FrameSource2 openSegment(long startMS) {
        return new MouseFileReader(this.owner.imageReader.getTmpDir(), basename, startMS);
    }

    @Override
    public Object valueAt(long startMS) {
        return openSegment(startMS);
    }
}
