/*
 * An item painter for popup menu items that draws its border's center fill image, unscaled, at the
 * item's top-left corner.
 */
package com.lorromex.display;

import java.awt.Graphics;

class ImageDecorator implements ItemPainter {

    final NinePatchBorder skin;

    final OverlayPopupMenu owner;

    ImageDecorator(OverlayPopupMenu owner, NinePatchBorder skin) {
        this.owner = owner;
        this.skin = skin;
    }

    public void paint(ButtonItem item, Graphics graphics) {
        graphics.drawImage(skin.getCenterFill(), 0, 0, null);
    }
}
