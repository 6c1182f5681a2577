/*
 * A timed source for an audio mod's media. Each valueAt builds a SegmentedCapture over a
 * DelegatingStreamSource and a ClipReaderFactory, both given this object, with outName and the
 * requested position. pendingFrame starts empty and is the slot those helpers can reach.
 */
package com.lorromex.modify;

import com.lorromex.ReaderFactory;
import com.lorromex.MediaFrame;
import com.lorromex.FrameSource2;
import com.lorromex.SegmentedCapture;
import com.lorromex.TimedLookup;

class SegmentedOverlaySource
implements TimedLookup {
    MediaFrame pendingFrame;
    final TimedLookup source;
    final String outName;
    final ModMediaProvider provider;

    SegmentedOverlaySource(ModMediaProvider modMediaProvider, TimedLookup fileSource, String outName) {
        this.provider = modMediaProvider;
        this.source = fileSource;
        this.outName = outName;
        this.pendingFrame = null;
    }

    @Override
    public FrameSource2 valueAt(long requestedPos) {
        DelegatingStreamSource source = new DelegatingStreamSource(this);
        ReaderFactory reader = new ClipReaderFactory(this);
        return new SegmentedCapture(source, reader, this.outName, requestedPos);
    }
}
