/*
 * Holds one already-encoded frame in place of pixels: its mode byte, payload bytes, index and
 * size, with getWidth and getHeight reporting the stored size instead of the 1x1 base image. A
 * frame built from the previous one takes the next index, the same size and the same diffState
 * object, so a chain of frames shares one YuvFrame. getRaster decodes only when asked, and
 * StreamImageEncoder reads the fields directly to pass the payload through.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;

import com.lorromex.common.StreamUtils;

public class FrameImage extends BufferedImage {
    public int width;
    public int height;
    public byte[] data;
    public int frameIndex;
    public byte type;
    public YuvFrame diffState;

    public FrameImage(final byte type, final FrameImage previous) {
        super(1, 1, 2);
        this.type = type;
        if (previous != null) {
            this.frameIndex = previous.frameIndex + 1;
            this.width = previous.width;
            this.height = previous.height;
            this.diffState = previous.diffState;
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public WritableRaster getRaster() {
        // A shared diffState wins over this frame's own data; a REPEAT frame or one with no data
        // and no diffState yields a blank image of the stored size.
        if (this.diffState != null) {
            this.diffState.toPixels();
            return this.diffState.getImage().getRaster();
        }
        if (this.type != StreamImageEncoder.MODE_REPEAT && this.data != null) {
            final YuvFrame frameBuffer = new YuvFrame(new Dimension(this.width, this.height), this.data);
            frameBuffer.toPixels();
            return frameBuffer.getImage().getRaster();
        }
        return new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB).getRaster();
    }

    public boolean hasDiffState() {
        return this.diffState != null;
    }

    public YuvFrame ensureDiffState() {
        // Replaced by a fresh YuvFrame when absent or sized differently; frames built afterwards
        // from this one inherit the new object.
        if (this.diffState == null || this.diffState.getWidth() != this.width || this.diffState.getHeight() != this.height) {
            this.diffState = new YuvFrame(new Dimension(this.width, this.height));
        }
        return this.diffState;
    }

    public byte[] readData(final InputStream inputStream, final int length) throws IOException {
        StreamUtils.readFully(inputStream, this.data = new byte[length]);
        return this.data;
    }
}
