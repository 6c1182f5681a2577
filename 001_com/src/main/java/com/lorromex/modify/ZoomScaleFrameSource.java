/*
 * Builds the cursor-annotation reader for each requested time in three layers: a point transform
 * made from the zoom marks' metadata, a ZoomTrackingReader over the wrapped source from that time,
 * and a ZoomScaleFrame that records frames as the editor's overlay.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.ZoomTrackingReader;

class ZoomScaleFrameSource implements TimedValueSource {
    final TimedValueSource frameSource;
    final ZoomPlaybackHandler owner;

    ZoomScaleFrameSource(ZoomPlaybackHandler owner, TimedValueSource frameSource) {
        this.owner = owner;
        this.frameSource = frameSource;
    }

    public FrameSource2 getFrame(long t) {
        // The transform is rebuilt on every call, so it uses the metadata as it stands at that
        // moment.
        PointZoomTransform transform = new PointZoomTransform(
                (ZoomInfo)owner.zoomEditor.zoomMarks.getMetaInfo());
        ZoomTrackingReader rdr = new ZoomTrackingReader(
                (FrameSource2)frameSource.valueAt(t),
                t,
                owner.zoomEditor.zoomMarks,
                transform
        );
        return new ZoomScaleFrame(this, rdr);
    }

    @Override
    public Object valueAt(long t) {
        return getFrame(t);
    }
}
