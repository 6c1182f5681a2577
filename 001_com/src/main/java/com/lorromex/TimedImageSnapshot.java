/*
 * TimedImage subclass with no added state or behaviour.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public class TimedImageSnapshot extends TimedImage {


    public TimedImageSnapshot(BufferedImage image, long positionMs) {
        super(image, positionMs);
    }
}
