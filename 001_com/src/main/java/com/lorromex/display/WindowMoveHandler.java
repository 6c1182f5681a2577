package com.lorromex.display;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Follows the owner window: when it moves or is resized, the update task points the floating
 * window at its component again; when the owner is hidden, the floating window hides too.
 */
class WindowMoveHandler extends ComponentAdapter {
    final FloatingWindow window;
    final Runnable update;

    WindowMoveHandler(FloatingWindow window, Runnable update) {
        this.window = window;
        this.update = update;
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        follow();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        follow();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        if (window.isVisible()) {
            window.setVisible(false);
        }
    }

    private void follow() {
        if (window.isVisible() && update != null && ownerShowing()) {
            update.run();
        }
    }

    private boolean ownerShowing() {
        return window.getOwner() != null && window.getOwner().isShowing();
    }
}
