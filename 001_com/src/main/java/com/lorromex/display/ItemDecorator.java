package com.lorromex.display;

import java.awt.Graphics;

/**
 * Paints over a tool item after its background and text (meters, timelines, badges).
 */
public interface ItemDecorator {
    void decorate(ToolItem item, Graphics g);
}
