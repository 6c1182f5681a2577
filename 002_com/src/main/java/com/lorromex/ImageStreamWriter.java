/*
 * Writes images to an output stream as records tagged with a one-byte mode. Int-backed images are
 * written in full (width, height, three bytes per pixel) or as runs of pixels changed since the
 * previous int image. Other rasters are read as bytes, converted natively to YUV and written
 * through the stream's writeBuffer. A null image writes only the null mode byte. previousPixels,
 * set by each int write, is the reference that delta comparisons use.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import com.lorromex.common.Log;
import com.lorromex.common.StreamUtil;

public class ImageStreamWriter implements FrameImageWriter {

    private OutputStream out;
    private Dimension size;
    public static byte MODE_RGB_FULL = 0;
    public static byte MODE_RGB_DELTA = 1;
    public static byte MODE_RESERVED = 2;
    public static byte MODE_YUV = 3;
    public static byte MODE_NULL = 4;
    public static int lastWrittenSize = -1;
    private int[] previousPixels;
    private ByteBuffer yuvInput;
    private ByteBuffer yuvOutput;

    public ImageStreamWriter(OutputStream out, Dimension size) {
        this.size = size;
        this.out = out;        
    }

    public boolean write(BufferedImage image, boolean clear) throws IOException {

        if (image == null) {
            out.write(MODE_NULL);
            return true;
        }

        if (image.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_INT) {
            int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
            return writePixels(pixels, clear);
        } else{
            byte[] buff = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
            return writeYuv(buff, clear);
        }
    }

    private boolean writeYuv(byte[] data, boolean clear) throws IOException{
        out.write(MODE_YUV);
        StreamUtil.writeInt(out, size.width);
        StreamUtil.writeInt(out, size.height);

        // Direct buffers are allocated once, from the first image's length, with the output buffer
        // at half that length; a later array longer than the first makes put throw
        // BufferOverflowException.
        if(yuvInput == null )
            yuvInput = ByteBuffer.allocateDirect(data.length);
        if(yuvOutput == null )
           yuvOutput = ByteBuffer.allocateDirect(data.length / 2);

        yuvInput.clear();
        yuvOutput.clear();


        yuvInput.put(data);

        Native.convertRGBBytesToYUVBytes(yuvInput,yuvOutput,size.width,size.height);

        ((BufferedOutStream)out).writeBuffer(yuvOutput);
        return false;
    }

    private boolean writePixels(int[] rgb, boolean clear) throws IOException{
        boolean imageChanged = false;
        // previousPixels holds the caller's array itself, not a copy, so the same array passed
        // again cannot be compared and is written as a delta with no runs.
        if(previousPixels != null && rgb == previousPixels) {
            out.write(MODE_RGB_DELTA);
            StreamUtil.writeInt(out, lastWrittenSize);
            return false;
        }else if(previousPixels == null || clear) {
            out.write(MODE_RGB_FULL);
            StreamUtil.writeInt(out, size.width);
            StreamUtil.writeInt(out, size.height);
            previousPixels = null;
            writeAllPixels(rgb);
            previousPixels = rgb;
            return false;
        } else {
            out.write(MODE_RGB_DELTA);
            // A size change writes an empty delta and keeps the old array for the next comparison.
            if(rgb.length != previousPixels.length) {
                Log.warn("Img rgb length isn't the same as current img length: " + rgb.length + "!=" + previousPixels.length);
                StreamUtil.writeInt(out, lastWrittenSize);
                return false;
            }

            int start = -1;

            for(int i = 0; i < rgb.length; i++) {
                boolean isSame = previousPixels[i] == rgb[i];
                // Runs end at an unchanged pixel or after 255 pixels, so the length fits the
                // single byte writeChangedRun writes. Example: 300 differing pixels from index 0
                // give runs [0,255) and [255,300).
                if(start!= -1 && (isSame || i -start == 255)) {
                    //End of changed rgb
                    writeChangedRun(rgb, start, i);
                    start = -1;
                    imageChanged = true;
                }

                if (!isSame) {
                    if(start == -1)
                        start = i;
                }

            }
            if (start != -1) {
                writeChangedRun(rgb, start, rgb.length);
                imageChanged = true;
            }
        }
        StreamUtil.writeInt(out, lastWrittenSize);
        previousPixels = rgb;
        return imageChanged;
    }



    private void writeChangedRun(int[] rgb, int start, int last) throws IOException{
        int length = last - start;
         StreamUtil.writeIntDirect(out, start);
        out.write(length);
        // Each pixel is written as three bytes, lowest byte first.
        for(int i = start; i < last; i++){
            int color = rgb[i];
            out.write((byte)((color) & 0xff));
            out.write((byte)((color >> 8) & 0xff));
             out.write((byte)((color >> 16) & 0xff));
        }
    }

    private void writeAllPixels(int[] rgb) throws IOException{
        for(int color : rgb){
            out.write((byte)((color) & 0xff));
            out.write((byte)((color >> 8) & 0xff));
            out.write((byte)((color >> 16) & 0xff));
        }
    }





    /**
     * Leaves the stream open.
     */
    public void close() {

    }

}
