/*
 * Mouse track lookup for a capture. When MouseCapture.hasCapture reports data for the prefix,
 * valueAt returns a MouseCapture reader positioned at t. Otherwise it returns an EmptyFrameSource,
 * so a capture without mouse data still yields a source.
 */
package com.lorromex.modify;

import com.lorromex.EmptyFrameSource;
import com.lorromex.FrameSource2;
import com.lorromex.MouseCapture;
import com.lorromex.TimedLookup;

class FileFrameSource
implements TimedLookup {
    final String path;
    final ModifiedMediaSource mediaSource;

    FileFrameSource(ModifiedMediaSource modifiedMediaSource, String filePrefix) {
        this.mediaSource = modifiedMediaSource;
        this.path = filePrefix;
    }

    public FrameSource2 valueAt(long t) {
        if (MouseCapture.hasCapture(this.path)) {
            return new MouseCapture(this.path, t);
        }
        return new EmptyFrameSource();
    }
}
