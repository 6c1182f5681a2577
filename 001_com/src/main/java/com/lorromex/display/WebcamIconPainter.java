/*
 * Paints the webcam icon at the top right of the edit button, using the "on" image while a webcam
 * preview exists and the "off" image otherwise.
 */
package com.lorromex.display;

import java.awt.Graphics2D;
import java.awt.Image;

class WebcamIconPainter implements Painter {
    final EditButton button;
    final NarrationEntryProvider owner;

    WebcamIconPainter(final NarrationEntryProvider owner, final EditButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void paint(final Graphics2D graphics2D) {
        final Image icon = this.owner.owner.owner.frameDisplay.getImage("webcam.icon", this.owner.owner.owner.hasWebCamPreview() ? "on" : "off");
        if (icon != null) {
            // x is the button width minus the icon width, for example 120 - 16 = 104. Nothing is
            // drawn when the image is missing.
            graphics2D.drawImage(icon, this.button.getWidth() - icon.getWidth(null), 0, null);
        }
    }
}
