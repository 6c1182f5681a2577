package com.lorromex.display;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Leaves the image as it is; only an image that is not yet a BufferedImage is copied into one.
 */
class IdentityImageFilter implements ImageFilter {

    @Override
    public BufferedImage filter(Image image) {
        if (image == null || image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        BufferedImage copy = new BufferedImage(Math.max(1, image.getWidth(null)),
                Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    @Override
    public String getName() {
        return "identity";
    }
}
