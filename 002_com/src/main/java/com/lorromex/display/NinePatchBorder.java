/*
 * Holds up to seven images and a fill color for a stretchable border, and paints them into a
 * rectangle. paintHorizontal draws a bar with end caps and a bottom edge, and paintVertical stacks
 * the center image down a strip. Instances come from create, which returns null when there is
 * neither a color nor a center image; paint always uses the horizontal layout.
 */
package com.lorromex.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Nine Patch Border.
 *
 */
public class NinePatchBorder {

    private Image centerFill;
    private Image leftEdge;
    private Image rightEdge;
    private Image bottomFill;
    private Image bottomLeft;
    private Image bottomRight;
    private Image topLeft;
    private Color fillColor;

    public static NinePatchBorder create(final Color color, final Image centerFill, final Image leftEdge,
            final Image rightEdge, final Image bottomFill, final Image bottomLeft, final Image bottomRight,
            final Image topLeft) {
        // If we have neither a center image nor a solid fill then return null
        if (color == null && centerFill == null) {
            // Callers must handle null: with no color and no center image there is no body to
            // paint.
            return null;
        }
        return new NinePatchBorder(color, centerFill, leftEdge, rightEdge, bottomFill, bottomLeft, bottomRight,
                topLeft);
    }

    protected NinePatchBorder(final Color fill, final Image centerFill, final Image leftEdge,
            final Image rightEdge, final Image bottomFill, final Image bottomLeft, final Image bottomRight,
            final Image topLeft) {

        this.fillColor = fill;
        this.centerFill = centerFill;
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.bottomFill = bottomFill;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        this.topLeft = topLeft;
    }

    public Image getCenterFill() {
        return centerFill;
    }

    public Image getLeftEdge() {
        return leftEdge;
    }

    public Image getRightEdge() {
        return rightEdge;
    }

    public Image getBottomFill() {
        return bottomFill;
    }

    public Image getBottomLeft() {
        return bottomLeft;
    }

    public Image getBottomRight() {
        return bottomRight;
    }

    public Image getTopLeft() {
        return topLeft;
    }

    public Image getLeftImage() {
        return leftEdge;
    }

    public Image getRightImage() {
        return rightEdge;
    }

    public void paint(final Graphics g, final int x, final int y, final int w, final int h) {
        paintHorizontal(g, x, y, w, h);
    }

    public Color getFillColor() {
        return fillColor;
    }

    public boolean hasFill() {
        // Only the center image counts here, so a border that has just a fill color reports false.
        return centerFill != null;
    }

    /** The size of the skin's images (as getSize). */
    public Dimension getImageSize() {
        return getSize();
    }

    public Dimension getSize() {
        // The size comes from the center image alone, so a border with only a color throws here
        // rather than returning an empty size.
        if (centerFill == null)
            throw new IllegalArgumentException("Can't get dimension without image.");

        return new Dimension(centerFill.getWidth(null), centerFill.getHeight(null));
    }

    // Assumes bar of fixed height.
    public void paintHorizontal(final Graphics g, int x, final int y, int w, final int h) {
        // First paint background
        if (getFillColor() != null) {
            g.setColor(getFillColor());
            // The solid color is painted first so that every image drawn afterwards covers it.
            g.fillRect(x, y, w, h);
        }

        // Paint top
        int leftLeftEdge = x;
        int rightRightEdge = x + w;

        // left edge takes priority
        int leftEdgeActualWidth = 0;
        if (getLeftEdge() != null) {
            Image leftEdge = getLeftEdge();
            // The left cap sits at the original x, and x then moves past it so the center tiles
            // start after the cap.
            g.drawImage(leftEdge, x, y, null);
            x += leftEdge.getWidth(null);
            leftEdgeActualWidth = leftEdge.getWidth(null);
        }

        // right edge takes priority
        if (getRightEdge() != null) {
            Image rightEdge = getRightEdge();
            // The right cap is flush with x + w, and w shrinks by its width, so leftLeftEdge + w
            // ends up at the cap's left side.
            g.drawImage(rightEdge, rightRightEdge - rightEdge.getWidth(null), y, null);
            w -= rightEdge.getWidth(null);
        }

        // center fill
        if (getCenterFill() != null) {
            Image centerFill = getCenterFill();

            // Tiles are drawn at full size without clipping. With x 10, w 100, a left cap 8 wide,
            // a right cap 6 wide and a 20-wide tile, the loop draws at 18, 38, 58, 78 and 98, and
            // stops before 104.
            for (int i = x; i < leftLeftEdge + w; i += centerFill.getWidth(null)) {
                g.drawImage(centerFill, i, y, null);
            }
        }

        // bottom edges
        // bottom left
        if (getBottomLeft() != null) {
            Image bottomLeft = getBottomLeft();
            // The bottom pieces align to y + h minus their own height, and they use the bar's
            // outer left and right bounds, not the bounds narrowed by the top caps.
            g.drawImage(bottomLeft, leftLeftEdge, y + h - bottomLeft.getHeight(null), null);
            leftLeftEdge += bottomLeft.getWidth(null);
        }

        // bottom right
        if (getBottomRight() != null) {
            Image bottomRight = getBottomRight();
            g.drawImage(bottomRight, rightRightEdge - bottomRight.getWidth(null),
                    y + h - bottomRight.getHeight(null), null);
            rightRightEdge -= bottomRight.getWidth(null);
        }

        // bottom center
        if (getBottomFill() != null) {
            Image bottomFill = getBottomFill();
            // The bottom fill tiles only the span between the bottom corners; each tile starts
            // before rightRightEdge.
            for (int i = leftLeftEdge; i < rightRightEdge; i += bottomFill.getWidth(null)) {
                g.drawImage(bottomFill, i, y + h - bottomFill.getHeight(null), null);
            }
        }

        if (getTopLeft() != null) {
            // The top-left image is drawn last, on top of the rest, at x, which has already moved
            // past the left cap if one exists.
            g.drawImage(getTopLeft(), x, y, null);
        }
    }

    // Assumes bar of fixed width.
    public void paintVertical(final Graphics g, final int x, final int y, final int w, final int h) {
        // First paint background
        if (getFillColor() != null) {
            g.setColor(getFillColor());
            g.fillRect(x, y, w, h);
        }

        // center fill
        if (getCenterFill() != null) {
            Image centerFill = getCenterFill();

            // Each tile is scaled, not cropped, to at most w wide and to the height still left, so
            // the last one fits exactly. With y 0, h 50 and an image 20 high, tiles go at 0 and
            // 20, then at 40 squeezed to 10.
            for (int i = y; (y + h - i) > 0; i += centerFill.getHeight(null)) {
                g.drawImage(centerFill, x, i, Math.min(centerFill.getWidth(null), w),
                        Math.min(centerFill.getHeight(null), y + h - i), null);
            }
        }
    }
}
