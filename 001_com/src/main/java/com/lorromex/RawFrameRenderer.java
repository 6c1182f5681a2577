/*
 * Wraps one raw frame of packed 3-byte pixels in a BufferedImage without copying, and hands it to
 * Native.webCamListener with its timestamp. It then adds the frame interval to the shared delay
 * total and counts one more successful frame.
 */
package com.lorromex;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class RawFrameRenderer implements Runnable {
    final byte[] data;
    final int width;
    final int height;
    final long samplePts;
    final long frameInterval;

    RawFrameRenderer(byte[] data, int width, int height, long samplePts, long frameInterval) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.samplePts = samplePts;
        this.frameInterval = frameInterval;
    }

    @Override
    public void run() {
        // The DataBufferByte uses data directly, so later writes to the array show in the image
        // that was handed on.
        final DataBufferByte buffer = new DataBufferByte(data, data.length);

        final ColorSpace space = ColorSpace.getInstance(ColorSpace.CS_sRGB);

        // Packed 24-bit BGR pixels
        final int[] sizes = {8, 8, 8};
        // Offsets 2, 1, 0 put red at the third byte of each pixel and blue at the first.
        final int[] offsets = {2, 1, 0};

        final ComponentColorModel colorModel =
                new ComponentColorModel(space, sizes, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        final WritableRaster raster =
                Raster.createInterleavedRaster(buffer, width, height, width * 3, 3, offsets, null);
        final BufferedImage image =
                new BufferedImage(colorModel, raster, false, null);

        Native.webCamListener.writeFrame(samplePts, image);
        // Stats change only after writeFrame returns. An exception from writeFrame skips them.
        Native.statsDelayTotal += frameInterval;
        Native.successfulFrames++;
    }
}
