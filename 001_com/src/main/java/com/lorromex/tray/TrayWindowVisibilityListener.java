/*
 * Passes window hide and show events to the window's hidden and shown callbacks, calling each with
 * null. An exception from one callback is logged and the remaining callbacks still run. After the
 * hidden callbacks, a window flagged isCloseAndDisposeOnHidden is closed.
 */
package com.lorromex.tray;

import com.lorromex.common.ActionCallback;
import com.lorromex.common.Logger3;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.concurrent.CopyOnWriteArrayList;

class TrayWindowVisibilityListener extends ComponentAdapter {

    final TrayWindow window;

    TrayWindowVisibilityListener(TrayWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void componentHidden(ComponentEvent componentEvent) {
        for (ActionCallback listener : (CopyOnWriteArrayList<ActionCallback>) this.window.windowHiddenListeners) {
            try {
                listener.apply(null);
            }
            catch (Exception ex) {
                Logger3.errorTrace(ex);
            }
        }
        // Checked after notifying the callbacks, so they all run before the window is closed.
        if (window.isCloseAndDisposeOnHidden) {
            window.closeWindow();
        }
    }

    @Override
    public void componentShown(ComponentEvent componentEvent) {
        for (ActionCallback listener : (CopyOnWriteArrayList<ActionCallback>) this.window.windowShownListeners) {
            try {
                listener.apply(null);
            }
            catch (Exception ex) {
                Logger3.errorTrace(ex);
            }
        }
    }
}
