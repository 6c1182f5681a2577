/*
 * Cancels the mic setup when its window is closed, the same path the close listener takes.
 */
package com.lorromex.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MicSetupWindowCloser extends WindowAdapter
{
    final MicSetup setup;

    MicSetupWindowCloser(MicSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        setup.cancel();
    }
}
