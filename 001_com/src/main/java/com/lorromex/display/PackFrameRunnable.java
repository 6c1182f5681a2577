/*
 * Packs the owner's floating window and, when bounds were given, points it at them; if the window
 * is gone when this runs, nothing happens.
 */
package com.lorromex.display;

import java.awt.Rectangle;

class PackFrameRunnable implements Runnable {
    final Rectangle bounds;
    final ToolTipService owner;
    PackFrameRunnable(ToolTipService owner, Rectangle bounds) {
        this.owner = owner;
        this.bounds = bounds;
    }
    @Override
    public void run() {
        if (owner.floatingWindow == null) {
            return;
        }

        owner.floatingWindow.pack();

        if (bounds != null) {
            owner.floatingWindow.pointAt(bounds);
        }
    }
}
