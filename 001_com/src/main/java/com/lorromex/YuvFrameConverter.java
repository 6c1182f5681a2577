/*
 * Converts YUV frame bytes to ARGB pixels through a fixed native handle, and reports the frame
 * size it was created with. reset destroys the handle.
 */
package com.lorromex;

import com.lorromex.common.FrameProcessor;

import java.awt.Dimension;

final class YuvFrameConverter implements FrameProcessor {
    final long nativeHandle;
    final Dimension size;

    YuvFrameConverter(long yuvHandle, Dimension size) {
        nativeHandle = yuvHandle;
        this.size = size;
    }

    @Override
    public int[] process(byte[] data, int[] pixels) {
        Native.doYUVtoARGB(nativeHandle, data, pixels);
        // The caller's pixels array is filled in place and returned, and no new array is
        // allocated.
        return pixels;
    }

    @Override
    public Dimension getSize() {
        return size;
    }

    @Override
    public void reset() {
        // The handle field is final and is not cleared, so process must not be called after reset.
        Native.destroyYUVtoARGB(nativeHandle);
    }
}
