package com.lorromex.display;

import java.awt.Color;
import java.awt.Insets;
import java.awt.image.BufferedImage;

/**
 * A skin background: the DisplayLayer that DisplayProperties builds from the "background" keys of
 * a component (nine-grid images, colour, gradient or rounded rectangle).
 */
public class TiledBackground extends Background {

    /**
     * Returns null when there is neither a color nor a center image.
     */
    public static TiledBackground create(String name, Color color, BufferedImage center, BufferedImage left,
            BufferedImage right, BufferedImage bottom, BufferedImage topLeft, BufferedImage topRight, BufferedImage top,
            float alpha, int arc, boolean stretch, boolean semicircular, boolean circular) {
        if (color == null && center == null) {
            return null;
        }
        return new TiledBackground(name, color, center, left, right, bottom, topLeft, topRight, top, alpha, arc,
                stretch, semicircular, circular);
    }

    protected TiledBackground(String name, Color color, BufferedImage center, BufferedImage left, BufferedImage right,
            BufferedImage bottom, BufferedImage topLeft, BufferedImage topRight, BufferedImage top,
            float alpha, int arc, boolean stretch, boolean semicircular, boolean circular) {
        super(name, color, center, left, right, bottom, topLeft, topRight, top, alpha, arc, stretch, semicircular,
                circular);
    }

    /** The cropped copy stays a background. */
    @Override
    public TiledBackground withInsets(Insets insets) {
        DisplayLayer cropped = super.withInsets(insets);
        return new TiledBackground(getName(), getColor(), cropped.getCenter(), cropped.getLeft(), cropped.getRight(),
                cropped.getBottom(), cropped.getTopLeft(), cropped.getTopRight(), cropped.getTop(), getAlpha(), getArc(),
                isStretch(), isSemicircular(), isCircular());
    }
}
