/*
 * Paints the label as a solid block of the chooser's current color, read again on every paint so
 * the swatch follows the chooser; the label text is never drawn.
 */
package com.lorromex.common;

import java.awt.Graphics;

import javax.swing.JColorChooser;
import javax.swing.JLabel;

class ColorSwatchLabel extends JLabel {
    final JColorChooser colorChooser;

    ColorSwatchLabel(String text, int alignment, JColorChooser colorChooser) {
        super(text, alignment);
        this.colorChooser = colorChooser;
    }

    public void paint(Graphics g) {
        g.setColor(this.colorChooser.getColor());
        g.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
    }
}
