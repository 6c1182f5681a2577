package com.lorromex.tray;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// Listens to component hidden events and hides the window ...
class TrayWindowHideListener extends ComponentAdapter {

    final TrayWindow window;

    TrayWindowHideListener(TrayWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void componentHidden(ComponentEvent evt) {
        // Calls hideWindow on every hidden event, including hides that hideWindow did not start.
        this.window.hideWindow();
    }
}
