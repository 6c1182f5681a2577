/*
 * Draws the center fill of a nine-patch image at the item's top-left corner as its background, but
 * only while the owner's webCamIndex is -1.
 */
package com.lorromex.display;

import java.awt.Graphics;

class BackgroundPainter implements ItemPainter {
    final ScreencastDisplay owner;
    final NinePatchBorder backgroundImage;
    
    BackgroundPainter(ScreencastDisplay owner, NinePatchBorder backgroundImage) {
        this.owner = owner;
        this.backgroundImage = backgroundImage;
    }
    
    public void paint(ButtonItem item, Graphics g) {
        if (owner.webCamIndex != -1)
            return;
        g.drawImage(backgroundImage.getCenterFill(), 0, 0, null);
    }

}
