/*
 * Adapts a FileVideoSource to TimedValueSource: each valueAt call builds a new
 * FileVideoFrameReader for the parent's file at the requested millisecond time, with no caching
 * between calls.
 */
package com.lorromex.edit;

import com.lorromex.FileVideoFrameReader;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class FileVideoFrames implements TimedValueSource {
    final FileVideoSource parent;

    FileVideoFrames(FileVideoSource parent) {
        this.parent = parent;
    }

    public FrameSource2 getFrameAt(long ms) {
        return new FileVideoFrameReader(parent.file, ms);
    }

    @Override
    public Object valueAt(long frameTime) {
        return getFrameAt(frameTime);
    }
}
