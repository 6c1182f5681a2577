/*
 * Frame lookup that always fetches the source at time zero and wraps it in a TrimmedFrameSource
 * starting at the requested time, with the editor's delayMs as third argument.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedLookup;
import com.lorromex.TrimmedFrameSource;

class ClipFrameSource implements TimedLookup {
    final TimedLookup source;
    final OverlayEditorDisplayHandler owner;

    ClipFrameSource(OverlayEditorDisplayHandler owner, TimedLookup source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public FrameSource2 valueAt(long l) {
        FrameSource2 src = (FrameSource2) source.valueAt(0L);
        return new TrimmedFrameSource(src, l, owner.editor.delayMs);
    }
}
