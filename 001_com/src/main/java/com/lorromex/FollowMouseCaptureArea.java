/*
 * Supplies a fixed-size capture rectangle that follows the mouse across the screen. The first call
 * centers it on the mouse. After that it moves only when the mouse leaves the middle third of the
 * rectangle, and then just far enough to put the mouse back on that region's edge. moveTo keeps
 * the rectangle inside the screen.
 */
package com.lorromex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class FollowMouseCaptureArea implements RegionSource {
    private Point position;
    private Dimension captureSize;
    private Dimension screenSize;
    private int marginX;
    private int marginY;
    private Dimension moveBounds;

    private MousePointSource pointSource;

    public FollowMouseCaptureArea(Dimension captureSize, Dimension screenSize, MousePointSource pointSource) {
        this.captureSize = captureSize;
        this.screenSize = screenSize;
        this.pointSource = pointSource;

        // Margins of a third leave the middle third as the region where the mouse moves freely: a
        // 300x300 capture gets margins of 100 and a free region of 100x100.
        marginX = this.captureSize.width / 3;
        marginY = this.captureSize.height / 3;
        moveBounds = new Dimension(this.captureSize.width - marginX * 2,
                this.captureSize.height - marginY * 2);
    }

    @Override
    public Rectangle getRegion() {
        return new Rectangle(updatePosition(), captureSize);
    }

    public Point updatePosition() {
        Point mousePoint = pointSource.getMousePoint();

        if (position == null) {
            moveTo(mousePoint, captureSize.width / 2, captureSize.height / 2);
        } else {
            Point upperLeft = new Point(position.x + marginX, position.y + marginY);
            Rectangle movementRegion = new Rectangle(upperLeft, moveBounds);

            if (movementRegion.contains(mousePoint)) {
                return position;
            }

            // With position (200,200), the free region spans x 300 to 400. A mouse at x 450 gives
            // a delta of -50, so the area moves to x 250 and the mouse sits on the region's new
            // right edge.
            int deltaX = clampDelta(movementRegion.x, mousePoint.x, movementRegion.x + movementRegion.width);
            int deltaY = clampDelta(movementRegion.y, mousePoint.y, movementRegion.y + movementRegion.height);
            moveTo(position, deltaX, deltaY);
        }

        return position;
    }

    /**
     * Returns a positive value when value is below min, a negative one when it is above max, and
     * zero in between; moveTo subtracts it from the position.
     */
    private int clampDelta(int min, int value, int max) {
        if (value < min) {
            return min - value;
        }
        if (value > max) {
            return max - value;
        }
        return 0;
    }

    private void moveTo(Point pos, int xDelta, int yDelta) {
        // make sure does not move off screen
        int newX = pos.x - xDelta;
        // Because of this clamping to the screen, the mouse can stay outside the free region near
        // a screen edge.
        if (newX < 0)
            newX = 0;
        if (newX + captureSize.width > getScreenSize().width) {
            newX = getScreenSize().width - captureSize.width;
        }
        int newY = pos.y - yDelta;
        if (newY < 0)
            newY = 0;
        if (newY + captureSize.height > getScreenSize().height) {
            newY = getScreenSize().height - captureSize.height;
        }

        Point newPosition = new Point(newX, newY);
        if (position == null || !position.equals(newPosition))
            position = newPosition;
    }

    private Dimension getScreenSize() {
        return screenSize;
    }

    public String toString() {
        return "FollowMouseCaptureArea (" + captureSize.width + "x" + captureSize.height + ")";
    }
}
