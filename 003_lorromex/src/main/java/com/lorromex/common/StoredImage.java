package com.lorromex.common;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Keeps an image as a serializable int pixel array plus its size and whether it was ARGB.
 * toBufferedImage rebuilds an ARGB or RGB image from these fields.
 */
public class StoredImage implements Serializable
{
    private static final long serialVersionUID = 1L;
    private int[] m_rgb;
    boolean m_isARGB;
    Dimension m_size;
    public StoredImage(BufferedImage img)
    {
        this(img, false);
    }
    public StoredImage(BufferedImage img, boolean forceCompatible)
    {
        m_size = new Dimension(img.getWidth(), img.getHeight());
        m_isARGB = img.getType() == BufferedImage.TYPE_INT_ARGB;
        
        // Images of any other type, or every image when forceCompatible is set, pass through
        // ImageLoader.convertToCompatible before their pixels are read; m_isARGB was taken from
        // the original type before this step.
        if (forceCompatible || (img.getType() != BufferedImage.TYPE_INT_RGB && img.getType() != BufferedImage.TYPE_INT_ARGB)) {
            img = ImageLoader.convertToCompatible(img);
        }
        m_rgb = ImageLoader.getRgb(img);
    }
    
    public BufferedImage toBufferedImage()
    {
        if (m_isARGB)
        {
            return ImageLoader.toArgbImage(m_rgb, m_size);
        }
        return ImageLoader.toRgbImage(m_rgb, m_size);
    }
}
