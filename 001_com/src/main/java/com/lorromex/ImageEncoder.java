/*
 * Contract for encoders that write one image per call and are closed when done; JpegImageWriter
 * and StreamImageEncoder implement it.
 */
package com.lorromex;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface ImageEncoder {
    boolean writeImage(BufferedImage bufferedImage, boolean forceFull) throws IOException;

    void close();
}
