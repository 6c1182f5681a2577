/*
 * Scales one image into another of a different size. It uses a native resize handle when the
 * library is loaded and the pixel layout fits, and Java2D bilinear drawing otherwise. The handle
 * is cached together with the source size, target size and source pixel width. It is rebuilt when
 * any of these change and destroyed by release. A static count of live handles on Native is kept
 * under the Native class lock and shared by all instances. Both public entry points that touch the
 * handle are synchronized on the instance.
 */
package com.lorromex;

import com.lorromex.common.Logger3;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

final class ImageResizer implements Native.Resizer {
    int srcWidth;
    int srcHeight;
    int dstWidth;
    int dstHeight;
    int srcBytesPerPixel;
    long resizeHandle;
    boolean failed;

    @Override
    public synchronized BufferedImage resize(BufferedImage source, BufferedImage out) {
        // Equal sizes return the source object itself, not out, and out is left untouched.
        if (source.getWidth() == out.getWidth()
                && source.getHeight() == out.getHeight()) {
            return source;
        }
        final long resizeHandle;

        // failed is never reset, so after one initResize failure every later call uses the
        // fallback, whatever the sizes. Without the native library every call uses it.
        if (failed || !Native.isLoadedOk()) {
            resizeHandle = 0;
        } else if (source.getType() != BufferedImage.TYPE_3BYTE_BGR
                && !(source.getRaster().getDataBuffer() instanceof DataBufferInt
                && out.getRaster().getDataBuffer() instanceof DataBufferInt)) {
            resizeHandle = 0;
        } else {
            resizeHandle = ensureResize(source, out);
        }

        if (resizeHandle == 0) {
            drawFallback(source, out);
        } else {
            final boolean success;

            // The byte path reads both images' buffers as DataBufferByte, and the int path reads
            // both as DataBufferInt.
            if (source.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                success = Native.doResizeBytes(resizeHandle, bytePixels(source), bytePixels(out));
            } else {
                success = Native.doResizeInts(resizeHandle, intPixels(source), intPixels(out));
            }

            // A failed native call keeps the handle for the next call and only redraws this frame
            // through Java2D.
            if (!success) {
                drawFallback(source, out);
            }
        }

        return out;
    }

    /** The source resized into a new image of the given size. */
    public BufferedImage resize(BufferedImage source, int width, int height) {
        // The new image keeps the 3-byte BGR layout, so it can reach the native byte path. Any
        // other source becomes ARGB if its color model has alpha, or RGB if not.
        int type = source.getType() == BufferedImage.TYPE_3BYTE_BGR ? BufferedImage.TYPE_3BYTE_BGR
                : source.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        return resize(source, new BufferedImage(width, height, type));
    }

    @Override
    public synchronized void release() {
        // Destroying the handle also lowers the shared live count, and zeroing it makes the next
        // resize build a fresh one.
        if (resizeHandle != 0) {
            Native.destroyResize(resizeHandle);
            releaseUsage();
            resizeHandle = 0;
        }
    }

    private void drawFallback(BufferedImage source, BufferedImage out) {
        final Graphics2D graphics = out.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // drawImage stretches the whole source to out's full width and height. Bilinear
        // interpolation is used for both enlarging and shrinking.
        graphics.drawImage(source, 0, 0, out.getWidth(), out.getHeight(), null);
        graphics.dispose();
    }

    private int[] intPixels(BufferedImage image) {
        return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    private byte[] bytePixels(BufferedImage image) {
        return ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
    }

    private long ensureResize(BufferedImage source, BufferedImage target) {
        // The handle is reused only while all four dimensions and the pixel size match. Any change
        // destroys it first.
        if (resizeHandle != 0) {
            if (source.getWidth() != srcWidth
                    || source.getHeight() != srcHeight
                    || target.getWidth() != dstWidth
                    || target.getHeight() != dstHeight
                    || (source.getType() == BufferedImage.TYPE_3BYTE_BGR ? 3 : 4) != srcBytesPerPixel) {
                Native.destroyResize(resizeHandle);
                releaseUsage();
                resizeHandle = 0;
            }
        }

        if (resizeHandle == 0) {
            // The assignments inside the argument list record the sizes that the next call
            // compares against. They are stored even when initResize returns 0.
            resizeHandle = Native.initResize(srcWidth = source.getWidth(), srcHeight = source.getHeight(),
                    dstWidth = target.getWidth(), dstHeight = target.getHeight(),
                    srcBytesPerPixel = (source.getType() == BufferedImage.TYPE_3BYTE_BGR ? 3 : 4));
            // A zero handle sets failed for good, so this instance makes no further native
            // attempt.
            if (resizeHandle == 0) {
                Logger3.warn("Failed to setup resize for src: " + srcWidth + "x" + srcHeight
                        + " dst: " + dstWidth + "x" + dstHeight
                        + " srcType: " + source.getType() + " dstType: " + target.getType());
                failed = true;
            } else {
                trackUsage(source, target);
            }
        }

        return resizeHandle;
    }

    private void trackUsage(BufferedImage source, BufferedImage target) {
        // The count is static, so all resizers share it. The peak is logged only when a new high
        // is reached. For example, counts 1, 2, 1, 2 log at the first 1 and the first 2 only.
        synchronized (Native.class) {
            Native.resizersInUse++;

            if (Native.resizersInUse > Native.maxResizersInUse) {
                Logger3.info("New max num resize in use for src: " + srcWidth + "x" + srcHeight
                        + " dst: " + dstWidth + "x" + dstHeight
                        + " srcType: " + source.getType() + " dstType: " + target.getType()
                        + " numInUse: "
                        + Native.resizersInUse);
                Native.maxResizersInUse = Native.resizersInUse;
            }
        }
    }

    private void releaseUsage() {
        synchronized (Native.class) {
            Native.resizersInUse--;

            // Resetting the peak at zero means the next rise from 0 is logged again as a new
            // maximum.
            if (Native.resizersInUse == 0) {
                Logger3.info("Resizers numInUse back to 0");
                Native.maxResizersInUse = 0;
            }
        }
    }
}
