/*
 * Runnable that moves the window to a location fixed when the task is built.
 */
package com.lorromex.display;

import java.awt.Point;

class SetLocationTask implements Runnable {
    SetLocationTask(FloatingWindow w, Point location) {
        window = w;
        this.location = location;
    }

    public void run() {
        window.setLocation(location);
    }

    FloatingWindow window;
    Point location;
}
