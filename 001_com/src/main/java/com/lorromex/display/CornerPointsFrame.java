/*
 * A draggable frame whose corner points come from its anchor location rather than from its own
 * origin.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

class CornerPointsFrame extends DraggableFrame {
    final CaptureFrame owner;

    CornerPointsFrame(final CaptureFrame owner, final Frame frame, final Dimension size, final Point location, final DisplayLayer displayLayer) {
        super(frame, size, location, displayLayer);
        this.owner = owner;
    }

    @Override
    protected Point[] getCorners(final Dimension dimension) {
        // Returns two points on the right edge, top-right then bottom-right: for anchor (100, 50)
        // and size 40x20 the result is (140, 50) and (140, 70).
        final Point origin = this.getAnchorLocation();
        final Point[] array = new Point[2];
        array[0] = new Point(origin.x + dimension.width, origin.y);
        array[1] = new Point(origin.x + dimension.width, origin.y + dimension.height);
        return array;
    }
}
