package com.lorromex.tray;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TrayWindowFocusRequestListener extends ComponentAdapter {

    final TrayWindow owner;
    final Window targetWindow;

    TrayWindowFocusRequestListener(TrayWindow owner, Window targetWindow) {
        super();
        this.owner = owner;
        this.targetWindow = targetWindow;
    }

    @Override
    public void componentShown(ComponentEvent componentEvent) {
        // Runs once, on the first show. It then unregisters itself from the target window.
        targetWindow.requestFocus();
        targetWindow.removeComponentListener(this);
    }
}
