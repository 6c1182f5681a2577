/*
 * Runnable queued by OutsideClickListener that hides and destroys the floating window when a
 * recorded button press landed outside it.
 */
package com.lorromex.display;

import java.awt.Point;

import javax.swing.SwingUtilities;

class OutsideClickCheck implements Runnable {
    OutsideClickCheck(OutsideClickListener listener, Point location) {
        this.listener = listener;
        screenPoint = location;
    }

    public void run() {
        // convertPointFromScreen changes its argument in place, so a copy keeps the stored screen
        // point unchanged.
        Point p = (Point) screenPoint.clone();
        // convert screen location to component coordinates
        SwingUtilities.convertPointFromScreen(p, listener.window);

        // hide self if mouse pressed outside
        if (null == listener.window.getComponentAt(p)) {
            // getComponentAt returns null for points outside the window's bounds.
            listener.window.setVisible(false);
            listener.window.destroy();
        }
    }

    OutsideClickListener listener;
    Point screenPoint;
}
