/*
 * Gives the page preview the mouse source of the recording at the fixed start of one mark. The
 * requested time is ignored, so every lookup returns the moment at which the page was taken.
 */
package com.lorromex.doc;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

class PreviewPageSource implements TimedValueSource {
    final MarkPositions.Mark mark;
    final DocViewTask task;

    PreviewPageSource(DocViewTask task, MarkPositions.Mark mark) {
        this.task = task;
        this.mark = mark;
    }
    
    public FrameSource2 getPreviewSource(long ts) {
        return (FrameSource2) task.source.getMouseSource().valueAt(mark.startMS);
    }

    @Override
    public Object valueAt(long ms) {
        return getPreviewSource(ms);
    }
}
