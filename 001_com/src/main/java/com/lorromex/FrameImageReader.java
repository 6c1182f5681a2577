/*
 * Contract for readers that take frames from a stream one at a time, decoding them or skipping
 * them; JpegImageReader implements it.
 */
package com.lorromex;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

public interface FrameImageReader {
    BufferedImage readImage() throws IOException;

    List readFrames() throws IOException;

    BufferedImage getImage();

    void reset();

    void skipFrame() throws IOException;

    void close();
}
