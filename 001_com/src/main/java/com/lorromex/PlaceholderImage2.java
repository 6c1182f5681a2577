package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Marker image that StreamImageEncoder writes as a zero-length REPEAT frame.
 */
public class PlaceholderImage2 extends BufferedImage {
    public PlaceholderImage2() {
        super(1, 1, 2);
    }
}
