/*
 * Holds a raw frame's bytes and size; getWidth and getHeight report the stored fields, not the
 * backing image.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public class RawImage extends BufferedImage {
    int width;
    int height;
    byte[] data;

    RawImage() {
        super(1, 1, 2);
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }
}
