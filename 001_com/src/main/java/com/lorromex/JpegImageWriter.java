/*
 * Compresses images to JPEG with TJCompressor and writes them to a stream, optionally scaling each
 * one first into a fixed-size target through a native resizer. writeImage writes a 4-byte length
 * and then the JPEG bytes, which JpegImageReader reads back, while writeCompressed writes the
 * bytes alone and returns their count, so its caller must frame them. The compressor, output
 * buffer and resizer are created lazily and kept across frames; close releases them, and a later
 * write creates them again.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.libjpegturbo.turbojpeg.TJ;
import org.libjpegturbo.turbojpeg.TJCompressor;
import org.libjpegturbo.turbojpeg.TJException;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;

public class JpegImageWriter implements ImageEncoder {
    private OutputStream out;
    private DataOutputStream dataOut;
    /**
     * Multiplied by 100 for the compressor: the default 0.5 becomes 50.
     */
    private float quality;
    private Native.Resizer resizer;
    /**
     * Set only when a dimension is given and kept after close; its presence is what turns resizing
     * on.
     */
    private BufferedImage resizeTarget;
    private TJCompressor compressor;
    private byte[] buffer;
    private Dimension size;

    public JpegImageWriter(OutputStream out) {
        this(out, 0.5f, null);
    }

    public JpegImageWriter(OutputStream out, Dimension dimension) {
        this(out, 0.5f, dimension);
    }

    public JpegImageWriter(OutputStream out, float quality, Dimension dimension) {
        this.quality = quality;
        this.out = out;
        this.dataOut = new DataOutputStream(this.out);
        if (dimension != null) {
            this.resizer = Native.createResizer();
            this.resizeTarget = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_INT_ARGB_PRE);
        }
    }

    @Override
    public boolean writeImage(final BufferedImage bufferedImage, final boolean forceFull) throws IOException {
        // forceFull has no effect here, and the result is always true.
        this.compressAndWrite(bufferedImage, true);
        return true;
    }

    public int writeCompressed(final BufferedImage bufferedImage) throws IOException {
        return this.compressAndWrite(bufferedImage, false);
    }

    private int compressAndWrite(final BufferedImage source, final boolean writeLength) throws IOException {
        if (this.compressor == null) {
            this.compressor = new TJCompressor();
        }
        final BufferedImage resize = this.resize(source);
        // The output buffer is reallocated only when the resized dimensions change, for example
        // from 1280x720 to 1920x1080 frames.
        if (this.size == null || this.size.width != resize.getWidth() || this.size.height != resize.getHeight()) {
            this.buffer = new byte[TJ.bufSize(resize.getWidth(), resize.getHeight(), 2)];
            this.size = new Dimension(resize.getWidth(), resize.getHeight());
        }
        try {
            this.compressor.setSourceImage(resize, 0, 0, resize.getWidth(), resize.getHeight());
        } catch (IllegalArgumentException ex) {
            Logger3.error("Failed to write jpg for image so will try copy into ARGB (orig img type=" + resize.getType() + ")", ex);
            this.compressor.setSourceImage(ImageUtils.copyImage(resize), 0, 0, resize.getWidth(), resize.getHeight());
        }
        this.compressor.setJPEGQuality((int) (this.quality * 100.0f));
        this.compressor.setSubsamp(2);
        this.compressor.compress(this.buffer, 0);
        final int compressedSize = this.compressor.getCompressedSize();
        // writeLength is true only for writeImage.
        if (writeLength) {
            this.dataOut.writeInt(compressedSize);
            this.dataOut.flush();
        }
        this.out.write(this.buffer, 0, compressedSize);
        this.out.flush();
        return compressedSize;
    }

    private BufferedImage resize(final BufferedImage bufferedImage) {
        if (this.resizeTarget == null) {
            return bufferedImage;
        }
        // Recreated here after close released it, since resizeTarget survives close.
        if (this.resizer == null) {
            this.resizer = Native.createResizer();
        }
        return this.resizer.resize(bufferedImage, this.resizeTarget);
    }

    @Override
    public void close() {
        if (this.compressor != null) {
            try {
                this.compressor.close();
            } catch (TJException ex) {
                Logger3.error("Failed to cleanly close down jpeg compressor.", ex);
            }
            this.compressor = null;
            this.buffer = null;
            this.size = null;
        }
        if (this.resizer != null) {
            this.resizer.release();
            this.resizer = null;
        }
    }
}
