/*
 * Toggles silence detection from its menu button. The work is posted to the event queue through
 * DetectSilenceToggleRunnable instead of running inside the activation.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class DetectSilenceToggleListener implements ActivationListener {
    final MicSilenceMenu owner;

    DetectSilenceToggleListener(final MicSilenceMenu micSilenceMenu) {
        this.owner = micSilenceMenu;
    }

    @Override
    public void onActivate(final EditButton editButton) {
        EventQueue.invokeLater(new DetectSilenceToggleRunnable(this, editButton));
    }
}
