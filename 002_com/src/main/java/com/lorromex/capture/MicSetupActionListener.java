/*
 * Cancels the mic setup whenever the component it is attached to fires an action.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MicSetupActionListener implements ActionListener {
    final MicSetup setup;

    MicSetupActionListener(MicSetup setup) {
        this.setup = setup;
    }

    public void actionPerformed(ActionEvent event) {
        this.setup.cancel();
    }
}
