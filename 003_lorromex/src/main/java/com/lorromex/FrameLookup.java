package com.lorromex;

class FrameLookup implements FrameSource {
    final CaptureTask frameSource;
    FrameLookup(CaptureTask frameSource) {
        this.frameSource = frameSource;
    }
    /**
     * The cast assumes the timeline returns VideoFrame objects. The frame then goes through
     * prepareFrame.
     */
    public VideoFrame frameAt(long timeValue) {
        return frameSource.prepareFrame((VideoFrame) frameSource.source.getTimeline().lookup(
            timeValue));
    }
}
