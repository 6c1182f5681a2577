/*
 * Adds mark annotations to a frame stream: for each requested time it opens the wrapped source
 * there and wraps the result in an AnnotatedFrameSource with the marks, start time, temp directory
 * and basename.
 */
package com.lorromex.modify;

import com.lorromex.AnnotatedFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.common.MarkPositions;

class MarkedFrameSource implements TimedValueSource {
    final TimedValueSource source;
    final MarkPositions marks;
    final String basename;
    final ModSelectionSources owner;

    MarkedFrameSource(ModSelectionSources reader, com.lorromex.TimedValueSource seekedMedia, MarkPositions markPositions, String basename) {
        owner = reader;
        source = seekedMedia;
        marks = markPositions;
        this.basename = basename;
    }

    public FrameSource2 wrapWithMarks(long timeMS) {
        // The wrapped source must yield a FrameSource2 here, otherwise the cast throws
        // ClassCastException.
        FrameSource2 wrappedStream = (FrameSource2) source.valueAt(timeMS);
        return new AnnotatedFrameSource(wrappedStream, this.marks, timeMS, owner.imageReader.getTmpDir(), this.basename);
    }

    @Override
    public Object valueAt(long timeMS) {
        return wrapWithMarks(timeMS);
    }
}
