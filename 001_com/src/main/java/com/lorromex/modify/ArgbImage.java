/*
 * BufferedImage fixed to TYPE_INT_ARGB that carries a transparency flag. Only the Dimension
 * constructor sets the flag, so images built from two ints report false.
 */
package com.lorromex.modify;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class ArgbImage extends BufferedImage {
    boolean transparent;

    public ArgbImage(Dimension dimension, boolean transparent) {
        this(dimension.width, dimension.height);
        this.transparent = transparent;
    }

    public ArgbImage(int i, int j) {
        super(i, j, BufferedImage.TYPE_INT_ARGB);
    }

    public boolean isTransparent() {
        return transparent;
    }
}
