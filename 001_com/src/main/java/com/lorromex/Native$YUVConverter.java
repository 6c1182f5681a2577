package com.lorromex;

import java.awt.image.BufferedImage;

public interface Native$YUVConverter
{
    /**
     * Created by Native.createYUVConverter; release() follows the last convert.
     */
    boolean convert(BufferedImage bi, byte[] currentFrameBytes, int width);
    void release();
}
