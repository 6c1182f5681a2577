package com.lorromex.edit.overlay.editors;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicSeparatorUI;

/**
 * Clips the rightmost 7 pixels of the separator before painting it.
 *
 */
final class SeparatorUI extends BasicSeparatorUI {

    @Override
    public void paint(final Graphics g, final JComponent c) {
        // Intersects the current clip and drops the right 7 pixels, so a component narrower than 7
        // pixels paints nothing.
        g.clipRect(0, 0, c.getWidth() - 7, c.getHeight());
        super.paint(g, c);
    }

}
