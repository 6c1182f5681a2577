/*
 * Gives a page editor the frame source of the recording at the fixed start of one mark. The
 * requested time is ignored, so every lookup returns the moment at which the page was taken.
 */
package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

class EditPageSource implements TimedValueSource {
    final MarkPositions.Mark mark;

    final DocViewTask task;

    EditPageSource(DocViewTask docViewTask, MarkPositions.Mark mark) {
        this.task = docViewTask;
        this.mark = mark;
    }
    
    public FrameSource2 getEditSource(long ts) {
        return (FrameSource2) task.source.getFrameSource().valueAt(mark.startMS);
    }

    @Override
    public Object valueAt(long ms) {
        return getEditSource(ms);
    }
}
