/*
 * Opens the recording's webcam frame file, named after the recording with a .wc suffix in the
 * selections' temp directory, at the requested position. A new reader is opened on every call.
 */
package com.lorromex.modify;

import com.lorromex.FrameReaderFactory;
import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class WebCamFileSourceFactory implements TimedValueSource
{
    final ModifiedMedia context;

    WebCamFileSourceFactory(final ModifiedMedia context) {
        super();
        this.context = context;
    }

    public FrameSource2 createWebCamSource(final long position) {
        final FrameSource2 webSource = FrameReaderFactory.openReader(this.context.selections.getTmpDir(), this.context.recordingName + ".wc", position);
        return webSource;
    }

    @Override
    public Object valueAt(final long timestamp) {
        return this.createWebCamSource(timestamp);
    }
}
