/*
 * Writes frames to an output stream, each as one mode byte and then a payload chosen by the
 * image's class and by state kept from earlier frames. With useJpeg every non-null frame becomes
 * JPEG; otherwise FrameImage payloads are copied through, RawImage bytes go as YUV or an RLE
 * delta, placeholders use the native diff capture, empty or repeat images become a zero-length
 * REPEAT, int pixels go as full RGB or a run delta, and byte pixels are converted natively to YUV.
 * A delta is only taken against a frame sent the same way, so each path clears the others' saved
 * state.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import com.lorromex.common.ImageUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StreamUtils;

public class StreamImageEncoder implements ImageEncoder {
    private OutputStream out;
    /**
     * Pixel array of the last RGB frame, kept by reference; set only by writeRgb.
     */
    private int[] lastPixels;
    /**
     * Size of the last frame; any change forces a full frame.
     */
    private Dimension size;
    /**
     * Mode bytes written first for each frame, set to 0 to 7 in the static block; NO_CHANGE, -1,
     * ends an RGB delta.
     */
    public static byte MODE_FULL;
    public static byte MODE_DELTA;
    public static byte MODE_RESERVED;
    public static byte MODE_YUV;
    public static byte MODE_EMPTY;
    public static byte MODE_JPEG;
    public static byte MODE_DIFF_RECT;
    public static byte MODE_REPEAT;
    public static int NO_CHANGE;
    /**
     * Direct buffers for the native YUV conversion, one for the source bytes and one for the
     * output.
     */
    private ByteBuffer inputBuffer;
    private ByteBuffer outputBuffer;
    /**
     * Direct buffer that the native diff capture fills, width*height*4 bytes long.
     */
    private ByteBuffer diffBuffer;
    private JpegImageWriter jpegWriter;
    /**
     * Raw bytes of the last RawImage sent, kept by reference, that encodeRle compares against.
     */
    private byte[] lastFrameBytes;
    /**
     * Allocated once at the first raw frame's length and never grown, so an RLE result longer than
     * that throws and falls back to YUV.
     */
    private byte[] encodedBuffer;
    /**
     * frameIndex of the last FrameImage written; starting at -1 makes index 0 count as the next
     * frame.
     */
    private int lastIndex;

    public StreamImageEncoder(final OutputStream out, final boolean useJpeg, final float quality) {
        this.lastIndex = -1;
        this.out = out;
        if (useJpeg) {
            this.jpegWriter = new JpegImageWriter(out, quality, null);
        }
    }

    @Override
    public boolean writeImage(BufferedImage bufferedImage, boolean forceFull) throws IOException {
        // Since only writeRgb sets lastPixels, a null forced frame can be rebuilt only after an
        // RGB frame has gone out.
        if (bufferedImage == null && forceFull && this.lastPixels != null) {
            Logger3.info((Object) "Got empty image on iframe so using last!");
            bufferedImage = ImageUtils.imageFromArgbPixels(this.lastPixels, this.size);
        }
        // A null frame is a lone MODE_EMPTY byte with no payload.
        if (bufferedImage == null) {
            this.out.write(StreamImageEncoder.MODE_EMPTY);
            return true;
        }
        if (this.jpegWriter != null) {
            this.writeJpeg(bufferedImage);
            return true;
        }
        // A size change, say 800x600 to 1024x768, forces a full frame whatever the caller asked.
        if (this.size == null || bufferedImage.getWidth() != this.size.width || bufferedImage.getHeight() != this.size.height) {
            this.size = new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());
            forceFull = true;
        }
        if (bufferedImage instanceof FrameImage) {
            // lastPixels and lastFrameBytes are cleared so a later RGB or raw delta never compares
            // against a frame sent another way.
            this.lastPixels = null;
            this.lastFrameBytes = null;
            final FrameImage frameImage = (FrameImage) bufferedImage;
            // DIFF_RECT and REPEAT payloads pass through when this frame directly follows the last
            // one written, or when no diff state holds a self-contained JPEG or YUV frame to send.
            if ((frameImage.diffState != null && (forceFull || frameImage.frameIndex != this.lastIndex + 1)) || (frameImage.type != StreamImageEncoder.MODE_DIFF_RECT && frameImage.type != StreamImageEncoder.MODE_REPEAT)) {
                // Example: with lastIndex 4, a DIFF_RECT frame of index 6 that has a diffState is
                // out of sequence, so the diffState's accumulated data goes out as YUV in place of
                // the rectangle payload.
                if (frameImage.type == StreamImageEncoder.MODE_JPEG) {
                    this.out.write(StreamImageEncoder.MODE_JPEG);
                    StreamUtils.writeInt(this.out, frameImage.data.length);
                    this.out.write(frameImage.data);
                } else if (frameImage.type == StreamImageEncoder.MODE_YUV || frameImage.diffState != null) {
                    this.out.write(StreamImageEncoder.MODE_YUV);
                    StreamUtils.writeInt(this.out, bufferedImage.getWidth());
                    StreamUtils.writeInt(this.out, bufferedImage.getHeight());
                    if (frameImage.type == StreamImageEncoder.MODE_YUV) {
                        this.out.write(frameImage.data);
                    } else {
                        this.out.write(frameImage.diffState.getData2());
                    }
                }
            } else if (frameImage.type == StreamImageEncoder.MODE_DIFF_RECT) {
                this.out.write(StreamImageEncoder.MODE_DIFF_RECT);
                StreamUtils.writeInt(this.out, bufferedImage.getWidth());
                StreamUtils.writeInt(this.out, bufferedImage.getHeight());
                this.out.write(frameImage.data);
            } else {
                this.out.write(StreamImageEncoder.MODE_REPEAT);
                if (frameImage.data != null) {
                    StreamUtils.writeInt(this.out, frameImage.data.length);
                    this.out.write(frameImage.data);
                } else {
                    StreamUtils.writeInt(this.out, 0);
                }
            }
            // Updated for every FrameImage, whichever branch wrote it.
            this.lastIndex = frameImage.frameIndex;
            return true;
        }
        if (bufferedImage instanceof RawImage) {
            this.lastPixels = null;
            // lastFrameBytes is kept on this path, since writeRaw needs it for the RLE delta.
            return this.writeRaw((RawImage) bufferedImage, forceFull);
        }
        if (FrameCapturer.isPlaceholder((Image) bufferedImage)) {
            this.lastPixels = null;
            this.lastFrameBytes = null;
            // writeDiff uses only the placeholder's width and height; the pixels come from the
            // native capture.
            return this.writeDiff(bufferedImage, forceFull);
        }
        // Neither delta state is cleared, so the next frame still compares against the last one
        // actually sent.
        if (FrameCapturer.isEmptyImage(bufferedImage) || bufferedImage instanceof RepeatFrameImage) {
            return this.writeEmpty();
        }
        this.lastFrameBytes = null;
        // Data type 3 is read as int pixels through DataBufferInt for writeRgb; any other type is
        // cast to DataBufferByte for writeYuv.
        return (bufferedImage.getRaster().getDataBuffer().getDataType() == 3) ? this.writeRgb(((DataBufferInt) bufferedImage.getRaster().getDataBuffer()).getData(), forceFull) : this.writeYuv(((DataBufferByte) bufferedImage.getRaster().getDataBuffer()).getData(), forceFull);
    }

    /**
     * Sends a RawImage as RLE against the previous raw frame, or whole as YUV when forced, first,
     * or after a frame sent another way.
     */
    private boolean writeRaw(final RawImage rawImage, final boolean forceFull) throws IOException {
        byte[] bytes = rawImage.data;
        int length = bytes.length;
        if (this.encodedBuffer == null) {
            this.encodedBuffer = new byte[bytes.length];
        }
        if (!forceFull && this.lastFrameBytes != null) {
            try {
                // If encodeRle throws, nothing has been written yet and bytes and length still
                // hold the whole raw frame, so the YUV branch sends it unchanged.
                length = this.encodeRle(rawImage);
                bytes = this.encodedBuffer;
                // An unchanged frame gives length 0: REPEAT, a zero length and no payload, the
                // same bytes writeEmpty sends.
                this.out.write(StreamImageEncoder.MODE_REPEAT);
                StreamUtils.writeInt(this.out, length);
            } catch (ArrayIndexOutOfBoundsException ex) {
                // encoding did not fit, so send the whole frame instead
                this.out.write(StreamImageEncoder.MODE_YUV);
                StreamUtils.writeInt(this.out, rawImage.getWidth());
                StreamUtils.writeInt(this.out, rawImage.getHeight());
            }
        } else {
            this.out.write(StreamImageEncoder.MODE_YUV);
            StreamUtils.writeInt(this.out, rawImage.getWidth());
            StreamUtils.writeInt(this.out, rawImage.getHeight());
        }
        if (length > 0) {
            this.out.write(bytes, 0, length);
        }
        // Stored by reference, so each raw frame must come in its own array; refilling one array
        // would make the next delta compare the data with itself.
        this.lastFrameBytes = rawImage.data;
        // True whenever payload bytes were written, including a whole YUV frame.
        return length > 0;
    }

    /**
     * Returns false, the same answer as an unchanged raw frame.
     */
    private boolean writeEmpty() throws IOException {
        this.out.write(StreamImageEncoder.MODE_REPEAT);
        StreamUtils.writeInt(this.out, 0);
        return false;
    }

    private boolean writeDiff(final BufferedImage bufferedImage, final boolean forceFull) throws IOException {
        // Example: a 1920x1080 placeholder gives 1920*1080*4 = 8294400 bytes.
        final int capacity = bufferedImage.getWidth() * bufferedImage.getHeight() * 4;
        if (this.diffBuffer == null || this.diffBuffer.capacity() != capacity) {
            this.diffBuffer = ByteBuffer.allocateDirect(capacity);
        }
        this.diffBuffer.clear();
        int diffCapture = Native.diffCapture(this.diffBuffer, forceFull);
        // get() reads one flag byte and moves the position past it; 0 selects a DIFF_RECT header
        // with the size, any other value a REPEAT header with a byte count.
        final boolean fullFrame = this.diffBuffer.get() == 0;
        // The count drops by one to match the flag byte already consumed, leaving the number of
        // bytes that follow the header.
        --diffCapture;
        if (fullFrame) {
            this.out.write(StreamImageEncoder.MODE_DIFF_RECT);
            StreamUtils.writeInt(this.out, bufferedImage.getWidth());
            StreamUtils.writeInt(this.out, bufferedImage.getHeight());
        } else {
            this.out.write(StreamImageEncoder.MODE_REPEAT);
            StreamUtils.writeInt(this.out, diffCapture);
        }
        if (diffCapture > 0) {
            ((BufferedFileOutput) this.out).writeBufferPart(this.diffBuffer, diffCapture);
        }
        // True only when diff bytes follow the header.
        return diffCapture > 0;
    }

    private void writeJpeg(final BufferedImage bufferedImage) throws IOException {
        // JpegImageWriter.writeImage adds the length and the JPEG bytes, giving the same mode,
        // length, bytes order as the FrameImage JPEG pass-through.
        this.out.write(StreamImageEncoder.MODE_JPEG);
        this.jpegWriter.writeImage(bufferedImage, true);
    }

    private boolean writeYuv(final byte[] src, final boolean forceFull) throws IOException {
        this.out.write(StreamImageEncoder.MODE_YUV);
        StreamUtils.writeInt(this.out, this.size.width);
        StreamUtils.writeInt(this.out, this.size.height);
        // Both buffers are reallocated whenever the frame length changes, as writeBuffer writes the
        // output buffer's whole capacity.
        if (this.inputBuffer == null || this.inputBuffer.capacity() != src.length) {
            this.inputBuffer = ByteBuffer.allocateDirect(src.length);
        }
        if (this.outputBuffer == null || this.outputBuffer.capacity() != src.length / 2) {
            // The output is half the source length: 30000 source bytes give a 15000-byte output
            // buffer.
            this.outputBuffer = ByteBuffer.allocateDirect(src.length / 2);
        }
        this.inputBuffer.clear();
        this.outputBuffer.clear();
        this.inputBuffer.put(src);
        Native.convertRGBBytesToYUVBytes(this.inputBuffer, this.outputBuffer, this.size.width, this.size.height);
        ((BufferedFileOutput) this.out).writeBuffer(this.outputBuffer);
        // Always false; forceFull has no effect on this path.
        return false;
    }

    private boolean writeRgb(final int[] array, final boolean forceFull) throws IOException {
        // The same array object as last time counts as unchanged without comparing pixels, so a
        // caller that refills one array in place sends nothing new.
        if (this.lastPixels != null && array == this.lastPixels && !forceFull) {
            this.out.write(StreamImageEncoder.MODE_DELTA);
            StreamUtils.writeInt(this.out, StreamImageEncoder.NO_CHANGE);
            return false;
        }
        if (this.lastPixels == null || forceFull) {
            this.out.write(StreamImageEncoder.MODE_FULL);
            StreamUtils.writeInt(this.out, this.size.width);
            StreamUtils.writeInt(this.out, this.size.height);
            // Cleared before writing, so if writeRgbFull throws, the next frame is sent full
            // again.
            this.lastPixels = null;
            this.writeRgbFull(array);
            this.lastPixels = array;
            return false;
        }
        this.out.write(StreamImageEncoder.MODE_DELTA);
        // Same size but a different array length gives an empty delta and keeps the old pixels.
        if (array.length != this.lastPixels.length) {
            Logger3.warn("Img rgb length isn't the same as current img length: " + array.length + "!=" + this.lastPixels.length);
            StreamUtils.writeInt(this.out, StreamImageEncoder.NO_CHANGE);
            return false;
        }
        int runStart = -1;
        boolean changed = false;
        // Each run is a start, a count and 3 bytes per pixel, capped at 255 pixels. Example: 300
        // changed pixels from index 0 give a run of 255 at 0 and a run of 45 at 255; pixels 3 to 5
        // changing alone give start 3, count 3 and 9 bytes.
        for (int i = 0; i < array.length; ++i) {
            final boolean same = this.lastPixels[i] == array[i];
            if (runStart != -1 && (same || i - runStart == 255)) {
                this.writeRgbRun(array, runStart, i);
                changed = true;
                runStart = -1;
            }
            if (!same && runStart == -1) {
                runStart = i;
            }
        }
        if (runStart != -1) {
            this.writeRgbRun(array, runStart, array.length);
            changed = true;
        }
        // An unchanged frame is DELTA followed directly by this terminator.
        StreamUtils.writeInt(this.out, StreamImageEncoder.NO_CHANGE);
        this.lastPixels = array;
        return changed;
    }

    private void writeRgbRun(final int[] array, final int start, final int end) throws IOException {
        StreamUtils.writeIntUnbuffered(this.out, start);
        // write(int) keeps only the low 8 bits, which is why writeRgb caps runs at 255.
        this.out.write(end - start);
        for (int i = start; i < end; ++i) {
            final int pixel = array[i];
            // Lowest byte first and the top byte dropped: 0x00112233 goes out as 0x33, 0x22, 0x11.
            this.out.write((byte) (pixel & 0xFF));
            this.out.write((byte) (pixel >> 8 & 0xFF));
            this.out.write((byte) (pixel >> 16 & 0xFF));
        }
    }

    /**
     * Same 3-byte order for every pixel with no run headers; 1024x768 gives 2359296 bytes.
     */
    private void writeRgbFull(final int[] array) throws IOException {
        for (final int pixel : array) {
            this.out.write((byte) (pixel & 0xFF));
            this.out.write((byte) (pixel >> 8 & 0xFF));
            this.out.write((byte) (pixel >> 16 & 0xFF));
        }
    }

    @Override
    public void close() {
        if (this.jpegWriter != null) {
            this.jpegWriter.close();
            this.jpegWriter = null;
        }
    }

    static {
        StreamImageEncoder.MODE_FULL = 0;
        StreamImageEncoder.MODE_DELTA = 1;
        StreamImageEncoder.MODE_RESERVED = 2;
        StreamImageEncoder.MODE_YUV = 3;
        StreamImageEncoder.MODE_EMPTY = 4;
        StreamImageEncoder.MODE_JPEG = 5;
        StreamImageEncoder.MODE_DIFF_RECT = 6;
        StreamImageEncoder.MODE_REPEAT = 7;
        StreamImageEncoder.NO_CHANGE = -1;
    }

    /**
     * Compares each 2x2 luma block and its U and V samples with lastFrameBytes, reading a Y plane
     * of width*height bytes followed by U and V planes a quarter that size each. Output is a
     * series of runs, each a signed header byte whose slot is reserved at runPos and filled when
     * the run ends: -n means n unchanged blocks, +n means n changed ones followed by 6 bytes each
     * (4 luma, U, V), with n at most 127.
     */
    private int encodeRle(final RawImage rawImage) {
        int outPos = 0;
        byte run = 0;
        int runPos = outPos;
        ++outPos;
        int headerCount = 1;
        final int width = rawImage.getWidth();
        final int height = rawImage.getHeight();
        final int lumaSize = width * height;
        final int chromaSize = lumaSize / 4;
        final int uOffset = lumaSize;
        final int vOffset = lumaSize + chromaSize;
        final byte[] data = rawImage.data;
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                final int chromaIndex = (width >> 1) * (y >> 1) + (x >> 1);
                final byte prev00 = this.lastFrameBytes[x + y * width];
                final byte prev01 = this.lastFrameBytes[x + y * width + 1];
                final byte prev10 = this.lastFrameBytes[x + (y + 1) * width];
                final byte prev11 = this.lastFrameBytes[x + (y + 1) * width + 1];
                final byte prevU = this.lastFrameBytes[uOffset + chromaIndex];
                final byte prevV = this.lastFrameBytes[vOffset + chromaIndex];
                final byte cur00 = data[x + y * width];
                final byte cur01 = data[x + y * width + 1];
                final byte cur10 = data[x + (y + 1) * width];
                final byte cur11 = data[x + (y + 1) * width + 1];
                final byte curU = data[uOffset + chromaIndex];
                final byte curV = data[vOffset + chromaIndex];
                if (prev00 == cur00 && prev01 == cur01 && prev10 == cur10 && prev11 == cur11 && prevU == curU && prevV == curV) {
                    // A changed run, or an unchanged run at its -127 limit, is closed before this
                    // block is counted.
                    if (run > 0 || run == -127) {
                        this.encodedBuffer[runPos] = run;
                        runPos = outPos++;
                        run = 0;
                        ++headerCount;
                    }
                    --run;
                } else {
                    if (run < 0 || run == 127) {
                        this.encodedBuffer[runPos] = run;
                        runPos = outPos++;
                        run = 0;
                        ++headerCount;
                    }
                    ++run;
                    this.encodedBuffer[outPos++] = cur00;
                    this.encodedBuffer[outPos++] = cur01;
                    this.encodedBuffer[outPos++] = cur10;
                    this.encodedBuffer[outPos++] = cur11;
                    this.encodedBuffer[outPos++] = curU;
                    this.encodedBuffer[outPos++] = curV;
                }
            }
        }
        // Trace for a 4x2 frame whose first block matches and second differs: header -1 at 0,
        // header +1 at 1, six bytes at 2 to 7, length 8. A 4x4 frame with all four blocks changed
        // needs 1 + 24 bytes against a 24-byte frame, so it overflows encodedBuffer.
        this.encodedBuffer[runPos] = run;
        // only run headers were written, so nothing changed
        if (headerCount == outPos) {
            outPos = 0;
        }
        return outPos;
    }
}
