/*
 * Paints two marker images on the zoom scale slider: startImage at the 100% position and endImage
 * at the current zoom scale. Both positions use the same linear map from scale to pixels across
 * the usable track width. Each image is centred on its point and shifted by half the padding.
 */
package com.lorromex.display;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

class ScaleRulerPainter implements ItemDecorator {
    final ScreencastPlayer owner;
    final ToolItem button;
    final int padding;
    final int thumbWidth;
    final BufferedImage startImage;
    final BufferedImage endImage;

    ScaleRulerPainter(ScreencastPlayer player, ToolItem item, int padding, int thumbWidth, BufferedImage startImage, BufferedImage endImage) {
        this.owner = player;
        this.button = item;
        this.padding = padding;
        this.thumbWidth = thumbWidth;
        this.startImage = startImage;
        this.endImage = endImage;
    }

    @Override
	public void decorate(@SuppressWarnings("unused") ToolItem item, Graphics g) {
        int min =
            this.owner.zoomer.getMinScale();
        int max =
            this.owner.zoomer.getMaxScale();
        int difference = max - min;
        // Pixels per scale unit over the usable track, which is the item width minus half the
        // padding and half the thumb width; for example, width 220, padding 20, thumb 20, min 50
        // and max 250 give 200 / 200 = 1.0.
        float slidePerPercent =
            1.0f *
                (this.button.getSize3().width - padding / 2 - thumbWidth / 2) /
                difference;

        // Marker at the 100% position.
        int x =
            (int)((100 - min) *
                slidePerPercent) - this.startImage.getWidth() / 2 + padding / 2;

        // With those numbers and a 10-pixel-wide start image, the 100% marker lands at (100 - 50)
        // * 1.0 - 5 + 10 = 55.
        g.drawImage(this.startImage, x, 0, null);

        // Marker at the current scale.
        int ax =
            (int)((this.owner.zoomer.getScale() - min) * slidePerPercent) -
                this.endImage.getWidth() / 2 + padding / 2;
        g.drawImage(this.endImage, ax, 0, null);

    }
}
