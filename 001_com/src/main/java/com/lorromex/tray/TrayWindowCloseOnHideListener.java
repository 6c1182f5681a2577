/*
 * On a hide of its window, releases the window's resources and then removes itself. Later hides
 * therefore release nothing unless the listener is added again.
 */
package com.lorromex.tray;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TrayWindowCloseOnHideListener extends ComponentAdapter {

    final TrayWindow window;

    TrayWindowCloseOnHideListener(TrayWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void componentHidden(ComponentEvent componentEvent) {
        this.window.releaseResources();
        this.window.removeComponentListener(this);
    }
}
