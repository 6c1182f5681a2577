/*
 * Paints a filled, outlined rounded rectangle from a fill color, stroke color, arc and stroke
 * width, with no images. The horizontal paint overloads treat width as a right edge and pass width
 * minus x, while the vertical ones pass width unchanged.
 */
package com.lorromex.display;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

class RoundedRectBackground extends TiledBackground {

    private Color strokeColor;
    private Color fillColor;
    private int arc2;
    private int strokeWidth;
    
    RoundedRectBackground(String name, Color strokeColor, Color fillColor, int arc, int strokeWidth) {
        super(name, null, null, null, null, null, null, null, null, 1f, arc, false, false, false);
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        arc2 = arc;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void paint(Graphics g, int x, int y, int width, int height) {
        paintRoundRect(g, x, y, width - x, height);
    }

    @Override
    public void paint(Graphics g, int x, int y, int width, int height, boolean leftSide, boolean rightSide) {
        paintRoundRect(g, x, y, width - x, height);
    }

    @Override
    public void paint(Graphics g, int x, int y, int width, int height, boolean leftSide, boolean rightSide,
            boolean svgLibraryElementSize) {
        paintRoundRect(g, x, y, width - x, height);
    }

    @Override
    public void paintVertical(Graphics g, int x, int y, int width, int height) {
        paintRoundRect(g, x, y, width, height);
    }

    @Override
    public void paintVerticalSimple(Graphics g, int x, int y, int width, int height) {
        paintRoundRect(g, x, y, width, height);
    }

    // Fills the rounded rectangle and draws its outline.
    protected void paintRoundRect(Graphics g, int x1, int y1, int width, int height) {

        // Draws on a copy so the hint, color and stroke stay off the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setColor(fillColor);
        // The shape is inset by half the stroke and shrunk by the full stroke so the centered
        // outline stays inside the area. For x 0, width 100 and stroke 4, the path spans 2 to 98
        // and the stroke covers 0 to 100.
        g2.fill(new RoundRectangle2D.Float(x1 + strokeWidth/2, y1 + strokeWidth/2, width - strokeWidth, height - strokeWidth, arc2, arc2));

        // The outline is drawn after the fill so it covers the fill's edge.
        g2.setPaint(strokeColor);
        g2.setStroke(new BasicStroke(strokeWidth));
        g2.draw(new RoundRectangle2D.Float(x1 + strokeWidth/2, y1 + strokeWidth/2, width - strokeWidth, height - strokeWidth, arc2, arc2));
        
        g2.dispose();
    }
}
