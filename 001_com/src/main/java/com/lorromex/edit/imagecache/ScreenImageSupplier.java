/*
 * Supplies the base image of the screen overlay model that the FrameRenderer last processed. It
 * needs renderFrame to have set screenOverlay before get is called.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.common.Supplier;
import com.lorromex.edit.overlay.dim.PlainImageRenderer;

import java.awt.image.BufferedImage;

class ScreenImageSupplier implements Supplier {
    final FrameRenderer owner;

    ScreenImageSupplier(FrameRenderer frameRenderer) {
        this.owner = frameRenderer;
    }

    public BufferedImage getImage() {
        return ((PlainImageRenderer) this.owner.screenOverlay.getModel()).getBaseImage();
    }

    @Override
    public Object get() {
        return this.getImage();
    }
}
