/*
 * Runnable that, when run, sets the image captured at construction on the overlay play container
 * captured at construction, so the setImage call can be deferred.
 */
package com.lorromex.modify;

import java.awt.image.BufferedImage;

class OverlayImageSetter implements Runnable {
    final BufferedImage image;

    final ModSelectedOverlayImgEditor.OverlayPlayImageContainer container;

    OverlayImageSetter(ModSelectedOverlayImgEditor.OverlayPlayImageContainer container, BufferedImage image) {
        this.container = container;
        this.image = image;
    }

    @Override
    public void run() {
        this.container.setImage(this.image);
    }
}
