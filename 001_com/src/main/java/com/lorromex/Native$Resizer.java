package com.lorromex;

import java.awt.image.BufferedImage;

public interface Native$Resizer
{
    /**
     * Created by Native.createResizer; release() follows the last resize.
     */
    BufferedImage resize(BufferedImage fixedSizedRenderedImage, BufferedImage scaledTo100PercentOnHDPIImage);
    void release();
}
