/*
 * Native mouse listener for the tray window that acts only on button presses and ignores which
 * button was pressed. onIdle just logs a warning. Each press is posted with EventQueue.invokeLater
 * as a TrayWindowClickRunnable, so the outside-click check runs on the AWT event dispatch thread.
 */
package com.lorromex.tray;

import com.lorromex.MouseListener;
import com.lorromex.NoOpMouseListener2;
import com.lorromex.common.Logger3;

import java.awt.EventQueue;
import java.awt.Point;

class TrayWindowMouseListener extends NoOpMouseListener2 {

    final TrayWindow window;

    TrayWindowMouseListener(TrayWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onIdle() {
        Logger3.warn("TrayWindow failed to install a native mouse button down listener.  Ignoring.  Tray windows may fail to auto hide when they lose focus.");
    }

    @Override
    public void onButtonDown(Point point, MouseListener.Button button) {
        EventQueue.invokeLater(new TrayWindowClickRunnable(this, point));
    }
}
