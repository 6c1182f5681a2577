/*
 * Looks up the owner's frame reader at a given time and passes the frame source found there
 * through the owner's background wrapper.
 */
package com.lorromex;

class FrameSourceFactory implements TimedLookup {
    final ZoomedCaptureReader owner;

    FrameSourceFactory(ZoomedCaptureReader owner) {
        this.owner = owner;
    }

    public FrameSource2 valueAt(long time) {
        return owner.wrapBackground((FrameSource2) owner.source.getFrameReader().valueAt(time));
    }
}
