/*
 * Window listener that, when its window starts closing while holding focus, queues a
 * CloseFocusRestoreTask that moves focus back to the stored component.
 */
package com.lorromex.display;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Restores focus to the previously focused component when the window
 * is closing.
 */
final class CloseFocusWindowAdapter extends WindowAdapter {

    CloseFocusWindowAdapter(Window dialog, Component prevFocus) {
        window = dialog;
        component = prevFocus;
    }

    /**
     * The restore is queued with invokeLater, so it runs after the closing event has been handled
     * rather than while the window still owns focus.
     */
    @Override public void windowClosing(WindowEvent e) {
        if (isFocusWithin(window)) {
            // Give focus back to the previously focused component
            SwingUtilities.invokeLater(new CloseFocusRestoreTask(this));
        }
    }

    /**
     * True only when a focus owner exists and lies inside w, so closing a window that never held
     * focus leaves focus alone.
     */
    private boolean isFocusWithin(Window w) {
        KeyboardFocusManager mgr =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component focusOwner = mgr.getFocusOwner();
        return focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner,
                                                                     w);
    }

    Window window;
    /**
     * Read by CloseFocusRestoreTask when it runs.
     */
    Component component;
}
