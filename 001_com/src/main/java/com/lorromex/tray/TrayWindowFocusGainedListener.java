/*
 * Hides the tray window as soon as it gains focus and ignores focus loss.
 * TrayWindowFocusLostListener is the counterpart that hides on loss.
 */
package com.lorromex.tray;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class TrayWindowFocusGainedListener implements WindowFocusListener {

    final TrayWindow window;

    TrayWindowFocusGainedListener(TrayWindow window) {
        this.window = window;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        this.window.hideWindow();
    }
}
