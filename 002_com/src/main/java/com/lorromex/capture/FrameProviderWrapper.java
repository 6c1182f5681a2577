/*
 * Passes time lookups straight to the inner lookup and casts each result to FrameSource2, so a
 * value of any other type throws ClassCastException.
 */
package com.lorromex.capture;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class FrameProviderWrapper implements TimedLookup {
    final TimedLookup inner;
    final CaptureWrapper outer;

    FrameProviderWrapper(CaptureWrapper outer, TimedLookup inner) {
        this.outer = outer;
        this.inner = inner;
    }

    public FrameSource2 valueAt(long time) {
        return (FrameSource2) inner.valueAt(time);
    }
}
