package com.lorromex.display;

import java.awt.Graphics;

/**
 * Paints extra content under (pre) or over (post) a floating window's background.
 */
public interface BackgroundDecorator {
    void paint(Graphics g);
}
