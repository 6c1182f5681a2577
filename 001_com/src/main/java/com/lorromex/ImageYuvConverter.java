/*
 * Converts int-backed images to YUV bytes through a native converter handle that is cached per
 * image size. convert builds or rebuilds the handle as needed and then hands the pixel array and
 * the caller's buffer to the native side. release frees the handle and clears the recorded size.
 */
package com.lorromex;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

final class ImageYuvConverter implements Native.YUVConverter {
    int width;
    int height;
    long converterHandle;

    @Override
    public boolean convert(BufferedImage image, byte[] buffer, int method) {
        // 3-byte BGR images are refused here. Only int-backed images reach intPixels, whose cast
        // needs a DataBufferInt.
        // Without the native library the frame converts the blocks itself.
        if (image.getType() == BufferedImage.TYPE_3BYTE_BGR || !Native.isLoadedOk()) return false;
        final long handle = ensureConverter(image);
        // method is passed to the native call unchanged, and its boolean result is returned as is.
        return Native.doYUVConvertFromARGB(handle, intPixels(image), buffer, method);
    }

    @Override
    public void release() {
        if (converterHandle != 0) {
            Native.destroyYUVConverter(converterHandle);
            // The chained assignment zeroes the handle, width and height together, so the next
            // convert builds a new handle.
            converterHandle = height = width = 0;
        }
    }

    private int[] intPixels(BufferedImage image) {
        return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    private long ensureConverter(BufferedImage image) {
        final int sourceWidth = image.getWidth();
        final int sourceHeight = image.getHeight();

        // A size change destroys the old handle before making a new one, so at most one handle per
        // instance is alive. Because convert refuses 3-byte BGR images first, the pixel-size
        // argument here is always 4.
        if (converterHandle == 0 || sourceWidth != width || sourceHeight != height) {
            if (converterHandle != 0) {
                Native.destroyYUVConverter(converterHandle);
            }

            converterHandle = Native.initYUVConverter(width = sourceWidth,
                    height = sourceHeight,
                    image.getType() == BufferedImage.TYPE_3BYTE_BGR ? 3 : 4);
        }

        return converterHandle;
    }
}
