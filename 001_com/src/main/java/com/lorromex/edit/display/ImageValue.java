/*
 * Supplier that wraps an already built BufferedImage; get returns that same image on every call.
 * The RecentListDir reference is stored alongside it.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Supplier;

import java.awt.image.BufferedImage;

class ImageValue implements Supplier {
    final BufferedImage image;
    final RecentListDir dir;

    ImageValue(RecentListDir dir, BufferedImage image) {
        this.dir = dir;
        this.image = image;
    }

    public BufferedImage getImage() {
        return this.image;
    }

    @Override
    public Object get() {
        return getImage();
    }
}
