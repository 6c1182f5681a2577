/*
 * Reads JPEG frames from a stream where each frame is a 4-byte big-endian length followed by that
 * many bytes, the layout JpegImageWriter.writeImage produces, and decodes them with
 * TJDecompressor. The byte buffer, decompressor and output image are kept across frames, so while
 * the size stays the same each readImage overwrites the image returned by the call before.
 * skipFrame consumes one frame without decoding, and readFrames reports the whole decoded image as
 * one PixelRange.
 */
package com.lorromex;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import com.lorromex.common.Logger3;
import com.lorromex.common.StreamUtils;

import org.libjpegturbo.turbojpeg.TJDecompressor;
import org.libjpegturbo.turbojpeg.TJException;

public class JpegImageReader implements FrameImageReader {
    private BufferedImage image;
    private InputStream input;
    private DataInputStream dataInput;
    private TJDecompressor decompressor;
    /**
     * Grows to the largest frame seen; only the first length bytes belong to the latest frame,
     * which matters to callers of getBuffer.
     */
    private byte[] buffer;

    public JpegImageReader(InputStream input) {
        this.input = input;
        this.dataInput = new DataInputStream(input);
    }

    @Override
    public List readFrames() throws IOException {
        this.image = this.readImage();
        final int[] data = ((DataBufferInt) this.image.getRaster().getDataBuffer()).getData();
        return Collections.singletonList(new PixelRange(0, data.length, data));
    }

    @Override
    public BufferedImage getImage() {
        return this.image;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    @Override
    public void reset() {
    }

    @Override
    public BufferedImage readImage() throws IOException {
        final int length = this.dataInput.readInt();
        // Reallocated only when too small, so a 50000-byte frame after an 80000-byte one reuses
        // the larger array.
        if (this.buffer == null || this.buffer.length < length) {
            this.buffer = new byte[length];
        }
        StreamUtils.readFully(this.input, this.buffer, 0, length);
        return this.decode(this.buffer, length);
    }

    private BufferedImage decode(final byte[] bytes, final int length) {
        final int flags = 0;
        if (this.decompressor == null) {
            this.decompressor = new TJDecompressor();
        }
        this.decompressor.setSourceImage(bytes, length);
        // A new image is made only when the JPEG's dimensions differ from the current image.
        if (this.image == null || this.image.getWidth() != this.decompressor.getWidth() || this.image.getHeight() != this.decompressor.getHeight()) {
            this.image = new BufferedImage(this.decompressor.getWidth(), this.decompressor.getHeight(), 2);
        }
        this.decompressor.decompress(this.image, flags);
        return this.image;
    }

    @Override
    public void close() {
        if (this.decompressor != null) {
            try {
                this.decompressor.close();
            } catch (TJException ex) {
                Logger3.error("Failed to cleanly close down jpeg decompressor.", ex);
            }
        }
    }

    @Override
    public void skipFrame() throws IOException {
        // Same length prefix as readImage, so the stream stays aligned on the next frame.
        int remaining = this.dataInput.readInt();
        long skipped = 0L;
        // skip may skip fewer bytes than asked, so it repeats with the remainder; when it skips
        // nothing, one byte is read instead, and an early end of the stream is an error.
        while (remaining > 0) {
            skipped = this.input.skip(remaining);
            if (skipped <= 0L) {
                if (this.input.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1L;
            }
            remaining -= (int) skipped;
        }
    }
}
