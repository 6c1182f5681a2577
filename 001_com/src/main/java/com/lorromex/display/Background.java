package com.lorromex.display;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * A skin background under the name the editor panels use; DisplayProperties gives every
 * background as a TiledBackground, which is one.
 */
public class Background extends DisplayLayer {

    protected Background(String name, Color color, BufferedImage center, BufferedImage left, BufferedImage right,
            BufferedImage bottom, BufferedImage topLeft, BufferedImage topRight, BufferedImage top,
            float alpha, int arc, boolean stretch, boolean semicircular, boolean circular) {
        super(name, color, center, left, right, bottom, topLeft, topRight, top, alpha, arc, stretch, semicircular,
                circular);
    }
}
