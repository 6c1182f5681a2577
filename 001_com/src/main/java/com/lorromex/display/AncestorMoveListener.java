package com.lorromex.display;

import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.Timer;

/**
 * Listens for ancestor move/resize, and repositions the associated window
 * accordingly.
 */
class AncestorMoveListener implements HierarchyBoundsListener {
    AncestorMoveListener(FloatingWindow w) {
        window = w;
        timerAction = new PointerWatchAction(this);
        // Each move or resize restarts the 100 ms delay, so a burst of events is handled once, 100
        // ms after the last.
        timer = new Timer(100, timerAction);
    }

    public void ancestorMoved(HierarchyEvent e) {
        // Reposition through the timer rather than on every event
        restartTimer();
    }

    public void ancestorResized(HierarchyEvent e) {
        restartTimer();
    }

    private void restartTimer() {
        timer.restart();
    }

    FloatingWindow window;
    Timer timer;
    ActionListener timerAction;
}
