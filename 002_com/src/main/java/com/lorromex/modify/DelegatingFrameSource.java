/*
 * A timed lookup tied to an OverlayModifier. Each valueAt call builds a new MarkStream from this
 * source and the requested time.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;

class DelegatingFrameSource
implements TimedLookup {
    final OverlayModifier modifier;

    DelegatingFrameSource(OverlayModifier f) {
        this.modifier = f;
    }

    @Override
    public FrameSource2 valueAt(long t) {
        return new MarkStream(this, t);
    }
}
