/*
 * Hides the tray window through hideOnFocusLost when the window loses focus. It passes null as the
 * point because no click location exists, unlike TrayWindowClickRunnable.
 */
package com.lorromex.tray;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class TrayWindowFocusLostListener implements WindowFocusListener {

    final TrayWindow window;

    TrayWindowFocusLostListener(TrayWindow window) {
        this.window = window;
    }

    @Override
    public void windowGainedFocus(WindowEvent windowEvent) {
    }

    @Override
    public void windowLostFocus(WindowEvent windowEvent) {
        this.window.hideOnFocusLost(null);
    }
}
