/*
 * Callback given a frame's time, format name, width, height, channel count and size.
 */
package com.lorromex;

public interface FrameCallback {
    void onFrame(long timeMS, String formatName, int w, int h, int channels, int size);
}
