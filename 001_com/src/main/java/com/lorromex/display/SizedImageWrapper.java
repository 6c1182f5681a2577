/*
 * Adapts a plain Image to SizedImage. getSize reads width and height with no observer, so an image
 * that has not finished loading reports -1.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Image;

class SizedImageWrapper implements SizedImage
{
    SizedImageWrapper(Image img) {
        super();
        this.image = img;
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getSize() {
        return new Dimension(this.image.getWidth(null), this.image.getHeight(null));
    }

    final Image image;

    /** {@inheritDoc} */
    @Override
    public Image getImage() {
        return this.image;
    }

}
