/*
 * Fans each mouse event out to every listener in Native.mouseListeners. Each method locks that
 * list, copies it, and calls every listener in the copy in order.
 */
package com.lorromex;

import java.awt.Point;
import java.util.ArrayList;

final class MouseEventDispatcher implements MouseListener {
    @Override
    public void onIdle() {
        synchronized (Native.mouseListeners) {
            // Iterating a copy means a listener may add or remove listeners during its callback
            // without breaking the loop. Such changes take effect only from the next event. The
            // lock is still held while callbacks run, so other threads changing the list wait
            // until the event has been delivered to every listener.
            for (final MouseListener mouseListener : new ArrayList<MouseListener>(Native.mouseListeners)) {
                mouseListener.onIdle();
            }
        }
    }

    @Override
    public void onButtonDown(Point pos, Button button) {
        synchronized (Native.mouseListeners) {
            // Button-down events use the same copy-under-lock pattern, so the position and button
            // reach each listener unchanged.
            for (final MouseListener mouseListener : new ArrayList<MouseListener>(Native.mouseListeners)) {
                mouseListener.onButtonDown(pos, button);
            }
        }
    }

    @Override
    public void onButtonUp(Point pos, Button button) {
        synchronized (Native.mouseListeners) {
            for (final MouseListener mouseListener : new ArrayList<MouseListener>(Native.mouseListeners)) {
                mouseListener.onButtonUp(pos, button);
            }
        }
    }

    @Override
    public void onMove(Point pos) {
        synchronized (Native.mouseListeners) {
            for (final MouseListener mouseListener : new ArrayList<MouseListener>(Native.mouseListeners)) {
                mouseListener.onMove(pos);
            }
        }
    }

    @Override
    public void setCursor(MouseCursor cursor) {
        synchronized (Native.mouseListeners) {
            // Cursor changes are broadcast in the same way, so every listener receives the same
            // cursor object.
            for (final MouseListener mouseListener : new ArrayList<MouseListener>(Native.mouseListeners)) {
                mouseListener.setCursor(cursor);
            }
        }
    }
}
