/*
 * Wraps a frame source and crops each frame through the factory's crop helper and bounds, keeping
 * the frame's time. Timing queries and close go straight to the wrapped source.
 */
package com.lorromex.modify;

import com.lorromex.FrameSource2;
import com.lorromex.MediaFrame;

class TransformedFrameSource implements FrameSource2 {
    final FrameSource2 source;
    final CroppedSourceFactory transform;

    TransformedFrameSource(CroppedSourceFactory croppedSourceFactory, FrameSource2 src) {
        transform = croppedSourceFactory;
        source = src;
    }

    public long getNextTime() {
        return source.getNextTime();
    }

    public MediaFrame nextFrame() {
        MediaFrame retval = source.nextFrame();

        // A null frame from the source is returned before any cropping is tried.
        if (retval == null) {
            return retval;
        }

        // Zoomed frames are passed through without cropping.
        if (retval instanceof LazyZoomedFrame) {
            return retval;
        }

        return retval.withImage(transform.cropHelper.paintZoom(retval.getImage(), transform.bounds), retval.getTime());
    }

    public void close() {
        source.close();
    }
}
