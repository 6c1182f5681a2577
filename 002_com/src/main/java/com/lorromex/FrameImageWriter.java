/*
 * Image sink; ImageStreamWriter's write returns true only for deltas with changes.
 */
package com.lorromex;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface FrameImageWriter {
    public boolean write(BufferedImage image, boolean clear) throws IOException;
    public void close();
}
