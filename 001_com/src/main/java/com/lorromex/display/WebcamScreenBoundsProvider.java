/*
 * Reports the bounds of the screen that holds the webcam preview window, taken from that window's
 * graphics configuration.
 */
package com.lorromex.display;

import java.awt.Rectangle;

class WebcamScreenBoundsProvider implements BoundsProvider {
    final WebcamMenuHandler owner;

    WebcamScreenBoundsProvider(final WebcamMenuHandler owner) {
        this.owner = owner;
    }

    @Override
    public Rectangle getBounds() {
        return this.owner.owner.webCamPreview.getWindow().getGraphicsConfiguration().getBounds();
    }
}
