package com.lorromex;

class FrameLookup implements FrameSource {
    final CaptureTask frameSource;
    FrameLookup(CaptureTask frameSource) {
        this.frameSource = frameSource;
    }
    /**
     * The cast assumes the screen track opens FrameSource2 frames. The frame then goes through
     * prepareFrame.
     */
    public FrameSource2 frameAt(long timeValue) {
        return frameSource.prepareFrame((FrameSource2) frameSource.source.getScreenTrack().open(
            timeValue));
    }
}
