package com.lorromex.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;
import java.awt.Window;

/**
 * Sets the focus to the first component in the focus traversal of the
 * window.
 */
final class FocusFirstComponentTask implements Runnable {

    /**
     * Constructs a FocusFirstComponentTask.
     *
     * @param w The window that will have a component focused.
     */
    FocusFirstComponentTask(Window w) {
        window = w;
    }

    @Override
    public void run() {
        // The window must be focusable before focus is requested, or the request has no effect.
        window.setFocusableWindowState(true);
        Component comp =
                window.getFocusTraversalPolicy().getFirstComponent(window);
        // A window with no focusable component gets no focus request.
        if (comp != null) {
            SOMKeyboardFocusManager.focusComponent(comp);
        }
    }

    Window window;
}
