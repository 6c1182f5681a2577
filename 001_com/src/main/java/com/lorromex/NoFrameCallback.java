package com.lorromex;

/**
 * Frame callback that ignores every decoded frame.
 */
final class NoFrameCallback implements NativeDecoder.VideoFrameCallback{
    /**
     * Returns false for every frame and ignores the frame data.
     */
    @Override
    public boolean onVideoFrame(long l, int width, int height, long duration, NativeDecoder.VideoFrameProvider videoFrameProvider) {
        return false;
    }
}
