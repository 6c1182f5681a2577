/*
 * Paints a vertical gradient from a top color to a bottom color inside a rounded rectangle of the
 * given arc, with no images. The layer name is built from the hex of both colors. The horizontal
 * paint overloads treat width as a right edge and pass width minus x, while the vertical ones pass
 * width unchanged.
 */
package com.lorromex.display;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

class GradientBackground extends TiledBackground {

    /**
     * getRGB includes the alpha byte, so an opaque red gives ffff0000 and 0xffff0000. The padding
     * only matters for low alpha: a fully transparent blue gives ff, padded to 0x0000ff.
     */
    private static String toHex(Color color) {

        int rgb = color.getRGB();
        StringBuilder hex = new StringBuilder(Integer.toHexString(rgb));
        while (hex.length() < 6) {
            hex.insert(0, "0");
        }
        
        return "0x" + hex;
    }
    
    private Color endColor;
    private Color startColor;
    private int arc3;
    
    GradientBackground(Color top, Color bottom, int arc) {
        super("gradient-" + toHex(top) + "-" + toHex(bottom), null, null, null, null, null, null, null, null, 1f, arc, false, false, false);
        endColor = bottom;
        startColor = top;
        arc3 = arc;
    }

    @Override
    public void paint(Graphics g, int x, int y, int width, int height) {
        paintGradient(g, x, y, width - x, height);
    }

    @Override
    public void paint(Graphics g, int x, int y, int width, int height, boolean leftSide, boolean rightSide) {
        paintGradient(g, x, y, width - x, height);
    }

    @Override
    public void paint(Graphics g, int x, int y, int width, int height, boolean leftSide, boolean rightSide,
            boolean svgLibrarySize) {
        paintGradient(g, x, y, width - x, height);
    }

    @Override
    public void paintVertical(Graphics g, int x, int y, int width, int height) {
        paintGradient(g, x, y, width, height);
    }

    @Override
    public void paintVerticalSimple(Graphics g, int x, int y, int width, int height) {
        paintGradient(g, x, y, width, height);
    }

    protected void paintGradient(Graphics g, int x1, int y1, int width, int height) {
        
        // The gradient runs only along y, from the top of the area to its bottom; GradientPaint is
        // acyclic by default, so colors clamp outside that span.
        GradientPaint p = new GradientPaint(0, y1, startColor, 0, y1 + height, endColor);
        // Draws on a copy so the antialiasing hint and paint do not leak into the caller's
        // graphics; the copy is disposed afterwards.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setPaint(p);
        g2.fill(new RoundRectangle2D.Float(x1, y1, width, height, arc3, arc3));
        g2.dispose();
    }
}
