/*
 * Timed source that opens the ScreenReader's underlying source at a position and wraps the
 * resulting frame source in a DelegatingCursor tied to this factory.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;

class CursorFactory implements TimedValueSource {

    final ScreenReader source;

    CursorFactory(ScreenReader source) {
        this.source = source;
    }

    public FrameSource2 openCursor(long posMS) {
        // The underlying source's value at posMS must be a FrameSource2, or the cast fails.
        return new DelegatingCursor(this, (FrameSource2) source.source.valueAt(posMS));
    }

    @Override
    public Object valueAt(long position) {
        return openCursor(position);
    }
}
