package com.lorromex.tray;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Supplies tray images by name. resolveDimension receives a requested size along with the name.
 */
interface TrayImageProvider {
    Dimension resolveDimension(String name, Dimension sized);
    BufferedImage loadImage(String name);
}
