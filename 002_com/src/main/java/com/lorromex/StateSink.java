package com.lorromex;

/** Stores each received segment as the target's last position. */
class StateSink implements SegmentListener {
    final ScaledMouseCapture target;

    StateSink(ScaledMouseCapture target) {
        this.target = target;
    }

    public void onSegment(MouseFrame mf) {
        target.lastPosition = mf;
    }

    public void onEnd() {                                                               // nothing to do
    }
}
