package com.lorromex;

import java.awt.image.BufferedImage;
import java.util.List;

/** An image with its overlays and an attached display time. */
public class TimedFrame {
    public BufferedImage image;
    public long timeMS;
    public List overlays;

    public TimedFrame(long time, List overlays, BufferedImage image) {
        timeMS = time;
        this.overlays = overlays;
        this.image = image;
    }
}
