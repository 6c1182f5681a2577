/*
 * Builds the frame stream for the duplicated range: it reads the source from dupStartMS onward,
 * rebases timestamps to zero, cuts the stream after dupLenMS, and shifts it to begin at
 * insertStartMS.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.LimitedFrameSource;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedValueSource;

class DuplicateTimeMapper implements TimedValueSource {
    final DuplicateFrameSource owner;

    DuplicateTimeMapper(final DuplicateFrameSource parent) {
        owner = parent;
    }

    public FrameSource2 mapDuplicateTime(long timeMS) {
        // A request time becomes an offset into the copy; e.g. insert at 10000, dup start 2000 and
        // request 10500 read the source at 2500.
        timeMS -= owner.info.insertStartMS;
        FrameSource2 rangeFeeder = (FrameSource2) owner.source.valueAt(timeMS + owner.info.dupStartMS);
        // Subtracting dupStartMS makes source time 2500 appear as 500, matching the offset into
        // the copy.
        OffsetFrameSource seqReader = new OffsetFrameSource(rangeFeeder, -owner.info.dupStartMS);
        LimitedFrameSource limitedReader = new LimitedFrameSource(seqReader, owner.info.dupLenMS);
        // Timestamps here range from 0 to dupLenMS; shift them to start at the insert offset
        OffsetFrameSource readerFinal = new OffsetFrameSource(limitedReader, owner.info.insertStartMS);
        return readerFinal;
    }

    @Override
    public Object valueAt(long timeMS) {
        return mapDuplicateTime(timeMS);
    }
}
