/*
 * Maps play time to source time by adding leadingCutMS, then shifts the frames back and limits
 * them to playLengthMS; with a 2000 ms lead, play time 500 reads source 2500.
 */
package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.OffsetFrameSource;
import com.lorromex.TimedLookup;
import com.lorromex.TimeLimitedFrameSource;

class PageFrameSource implements TimedLookup {
    final DocViewTask task;

    PageFrameSource(DocViewTask task) {
        this.task = task;
    }

    @Override
    public FrameSource2 valueAt(long timeMS) {
        FrameSource2 frameSource = (FrameSource2) task.source.getFrameSource()
                .valueAt(timeMS + task.leadingCutMS);
        return new TimeLimitedFrameSource(new OffsetFrameSource(frameSource, -task.leadingCutMS), task.playLengthMS);
    }
}
