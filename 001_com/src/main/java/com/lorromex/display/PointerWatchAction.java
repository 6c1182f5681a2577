package com.lorromex.display;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorromex.common.AwtGlobalState;

import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * Repositions the window once no drag/resize is in progress and the pointer
 * is not over a scroll pane, slider or spinner.
 */
class PointerWatchAction implements ActionListener {
    PointerWatchAction(final AncestorMoveListener l) {
        owner = l;
    }

    /**
     * Runs every 100 ms and stops only after repositioning or when there is nothing to reposition
     * against. While it waits, the timer keeps ticking.
     */
    public void actionPerformed(ActionEvent e) {
        // Nothing to reposition against: stop watching.
        if (owner.window.getRepositionCallable() == null) {
            owner.timer.stop();
            return;
        }

        // Keep waiting while dragging/resizing, or while the pointer is over
        // a scroll pane, slider or spinner.
        if (AwtGlobalState.isDragging() || AwtGlobalState.isResizing() ||
                isPointerOverAnyOf(JScrollPane.class, JSlider.class, JSpinner.class)) {
            return;
        }

        // The timer is stopped before repositioning so that one settle gives one reposition.
        owner.timer.stop();
        owner.window.reposition();
    }

    /**
     * Checks every visible window under the pointer, walking from the deepest component up through
     * its parents; true on the first match.
     */
    private boolean isPointerOverAnyOf(Class... classes) {
        Point location = MouseInfo.getPointerInfo().getLocation();
        Window[] windows = Window.getWindows();
        for (Window window : windows) {
            if (!window.isVisible()) {
                continue;
            }

            Point p = new Point(location);
            SwingUtilities.convertPointFromScreen(p, window);
            // A point outside the window gives null, and the walk is skipped.
            Component comp = SwingUtilities.getDeepestComponentAt(window, p.x, p.y);
            while (comp != null) {
                for (Class clazz : classes) {
                    if (clazz.isInstance(comp)) {
                        return true;
                    }
                }
                comp = comp.getParent();
            }
        }

        return false;
    }

    AncestorMoveListener owner;
}
