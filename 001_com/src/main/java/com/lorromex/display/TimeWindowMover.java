/*
 * Re-aims the floating time window at the hover item's location, shifted right by windowOffset; it
 * does nothing while no window exists.
 */
package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

class TimeWindowMover implements Runnable {
    final TimelinePainter owner;

    TimeWindowMover(TimelinePainter painter) {
        super();
        this.owner = painter;
    }

    @Override
    public void run() {
        if (owner.model.timeWindow != null) {
            Point pos = owner.model.getItemLocation(owner.model.hoverItem);
            // The target is one pixel wide and of zero height, 3 px below the item's top.
            Rectangle pointTo = new Rectangle(pos.x + owner.model.windowOffset, pos.y + 3, 1, 0);
            owner.model.timeWindow.pointAt(pointTo);
        }
    }
}
