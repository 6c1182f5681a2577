/*
 * Keeps an image as a serializable array of int pixels plus its size and a flag for whether the
 * source was TYPE_INT_ARGB, and builds a new BufferedImage from them on each toBufferedImage or
 * getImage call. The constructor takes the pixels from the given image itself or from a copy made
 * by ImageUtils.copyImage.
 */
package com.lorromex.common;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Stored image based on basic raw pixels.
 */
public class StoredImage implements Serializable {
    private static final long serialVersionUID = 1L;
    protected int[] m_rgb;
    protected boolean m_isARGB;
    protected Dimension m_size;

    protected StoredImage() {
    }

    public StoredImage(BufferedImage img) {
        this(img, false);
    }

    public StoredImage(BufferedImage img, boolean keepAsIs) {
        m_size = new Dimension(img.getWidth(), img.getHeight());
        // The ARGB flag is taken from the source image's type before any copy is made.
        m_isARGB = (img.getType() == BufferedImage.TYPE_INT_ARGB);
        BufferedImage img32 =
            (!keepAsIs && (img.getType() == BufferedImage.TYPE_INT_RGB || img.getType() == BufferedImage.TYPE_INT_ARGB)) ?
            img :
            ImageUtils.copyImage(img);

        m_rgb = ImageUtils.pixelsOf(img32);
    }

    public BufferedImage toBufferedImage() {
        return m_isARGB ? ImageUtils.imageFromPixels(m_rgb, m_size) : ImageUtils.imageFromArgbPixels(m_rgb, m_size);
    }

    public BufferedImage getImage() {
        return toBufferedImage();
    }
}
