package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Consumer of video frames.
 */
public interface FrameSink3 {
    void writeFrame(long i, BufferedImage bufferedImage);

    /**
     * Lets producers check whether the sink can take frames.
     */
    boolean isReady();

    void close();

}
