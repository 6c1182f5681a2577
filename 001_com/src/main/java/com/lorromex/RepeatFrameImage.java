/*
 * Empty marker image; StreamImageEncoder checks for this class to write a zero-length REPEAT
 * frame.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public class RepeatFrameImage extends BufferedImage {
    public RepeatFrameImage() {
        super(1, 1, 2);
    }
}
