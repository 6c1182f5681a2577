/*
 * Posted for a native mouse-button press. If the pressed point lies outside the tray window, the
 * window is hidden through hideOnFocusLost with that point.
 */
package com.lorromex.tray;

import java.awt.Point;

class TrayWindowClickRunnable implements Runnable {

    final TrayWindowMouseListener owner;
    final Point point;

    TrayWindowClickRunnable(TrayWindowMouseListener owner, Point point) {
        this.owner = owner;
        this.point = point;
    }

    @Override
    public void run() {
        if (!this.owner.window.contains(point)) {
            this.owner.window.hideOnFocusLost(point);
        }
    }
}
