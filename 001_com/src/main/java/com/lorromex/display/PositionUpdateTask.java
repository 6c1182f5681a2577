/*
 * Queued task that points the window at the bounds captured when the task was built.
 */
package com.lorromex.display;

import java.awt.Rectangle;

class PositionUpdateTask implements Runnable {
    PositionUpdateTask(FloatingWindow w, Rectangle bounds) {
        window = w;
        this.bounds = bounds;
    }

    public void run() {
        // The dirty flag lets only the first queued task act until the flag is set again.
        if (window.m_positionDirty == false)
            return;
        window.m_positionDirty = false;
        window.pointAt(bounds);
    }

    FloatingWindow window;
    Rectangle bounds;
}
