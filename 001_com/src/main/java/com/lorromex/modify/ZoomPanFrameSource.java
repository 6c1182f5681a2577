/*
 * Builds the zoomed video reader for a start time in three layers: an image transform made from
 * the zoom marks' metadata, a ZoomTrackingReader over the inner video from that time, and a
 * ZoomPanFrame that reports frames back to the editor.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.TimedValueSource;
import com.lorromex.ZoomTrackingReader;

class ZoomPanFrameSource implements TimedValueSource {
    final TimedValueSource frameSource;
    final ZoomPlaybackHandler owner;

    ZoomPanFrameSource(ZoomPlaybackHandler owner, TimedValueSource frameSource) {
        this.owner = owner;
        this.frameSource = frameSource;
    }

    public FrameSource2 getFrame(long t) {
        // The transform is built on every call, so metadata is read fresh for each request.
        ImageZoomTransform transform = new ImageZoomTransform(
                (ZoomInfo)owner.zoomEditor.zoomMarks.getMetaInfo());
        ZoomTrackingReader rdr = new ZoomTrackingReader(
                (FrameSource2)frameSource.valueAt(t),
                t,
                owner.zoomEditor.zoomMarks,
                transform
        );
        return new ZoomPanFrame(this, rdr);
    }

    @Override
    public Object valueAt(long t) {
        return getFrame(t);
    }
}
