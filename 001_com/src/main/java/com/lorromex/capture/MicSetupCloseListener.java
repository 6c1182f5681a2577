/*
 * Cancels the mic setup when its action fires, the same path MicSetupWindowCloser takes on window
 * close.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MicSetupCloseListener implements ActionListener
{
    final MicSetup setup;

    MicSetupCloseListener(MicSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        setup.cancel();
    }
}
