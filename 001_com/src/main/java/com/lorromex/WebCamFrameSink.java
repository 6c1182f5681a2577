package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Consumer of video frames.
 */
public interface WebCamFrameSink {
    void writeFrame(long i, BufferedImage bufferedImage);

    /**
     * True while the sink wants no frames: the webcam listener drops them (e.g. while hidden or
     * playing back).
     */
    boolean isReady();

    void close();

}
