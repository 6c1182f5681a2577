/*
 * Produces frames for a duplicate edit: each request builds a sequenced frame track over the
 * original source, lasting the edited duration from the duplicate info, whose inserted copy comes
 * from a DuplicateTimeMapper that reads this object's source and info.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.SequencedFrameTrack;
import com.lorromex.TimedValueSource;

class DuplicateFrameSource implements TimedValueSource {
    final TimedValueSource source;
    final ModSelectedDuplicate.DupInfo info;
    final ModSelectedDuplicate owner;

    DuplicateFrameSource(ModSelectedDuplicate reader, TimedValueSource seekedMedia, ModSelectedDuplicate.DupInfo info) {
        owner = reader;
        this.source = seekedMedia;
        this.info = info;
    }

    public FrameSource2 openDuplicate(long timeMS) {
        FrameSource2 track = new SequencedFrameTrack(source, ModSelectedDuplicate.getEditedDuration(this.info),
                timeMS, new DuplicateTimeMapper(this));
        return track;
    }

    @Override
    public Object valueAt(long timeMS) {
        return openDuplicate(timeMS);
    }
}
