/*
 * Cancels the mic setup when the user asks to close its window; it ignores all other window
 * events.
 */
package com.lorromex.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MicSetupWindowListener extends WindowAdapter {
    final MicSetup setup;

    MicSetupWindowListener(MicSetup setup) {
        this.setup = setup;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.setup.cancel();
    }
}
