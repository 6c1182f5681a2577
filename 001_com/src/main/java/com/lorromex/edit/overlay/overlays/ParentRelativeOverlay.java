package com.lorromex.edit.overlay.overlays;

import com.lorromex.edit.overlay.Overlay.NotChildPoint;
import com.lorromex.edit.overlay.Overlay.NotChildSize;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Position and size are stored in the parent's coordinate space and converted on every read and
 * write.
 */
public abstract class ParentRelativeOverlay extends BaseOverlay {

    @Override
    public Point getPosition() {
        return getParent().restorePoint(super.getPosition());
    }

    @Override
    public Dimension getSize() {
        return getParent().adjustSize(super.getSize());
    }

    @Override
    public void setPosition(Point point) {
        // When the new point enters or leaves the area the parent covers, the size is rewritten so
        // that its NotChildSize marker matches the point's NotChildPoint marker.
        Point parentRelative = getParent().adjustPoint(point);
        super.setPosition(parentRelative);
        Dimension size = super.getSize();
        if (parentRelative instanceof NotChildPoint) {
            // moved to a point that is not a child.
            if (!(size instanceof NotChildSize)) {
                // need to update the size
                setSize(getSize());
            }
        } else if (size instanceof NotChildSize) {
            // moved back to a point covered by the parent.
            setSize(getSize());
        }
    }

    @Override
    public void setSize(Dimension size)  {
        // The size is adjusted at the current position, so a move must store the point before the
        // size is refreshed.
        super.setSize(getParent().adjustSizeAt(getPosition(), size));
    }

}
