package com.lorromex.display;

import java.awt.Rectangle;

/**
 * Points the floating window at the area that its reposition callable returned; a null area
 * (the component is not on screen) leaves the window where it is.
 */
class FrameBuffer implements Runnable {
    final FloatingWindow window;
    final Rectangle area;

    FrameBuffer(FloatingWindow window, Rectangle area) {
        this.window = window;
        this.area = area;
    }

    @Override
    public void run() {
        if (area != null) {
            window.pointAt(area);
        }
    }
}
