/*
 * Closes the mic setup dialog through closeDialog when its action fires, rather than cancelling
 * it.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MicSetupEventListener implements ActionListener
{
    final MicSetup setup;

    MicSetupEventListener(MicSetup setup)
    {
        this.setup = setup;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        setup.closeDialog();
    }
}
