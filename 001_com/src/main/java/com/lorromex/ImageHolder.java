/*
 * Gives access to a BufferedImage, plus a release hook for it.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

public interface ImageHolder
{
    BufferedImage getImage();

    void release();
}
