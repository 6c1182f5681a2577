/*
 * Handles the choose-again button by logging the press and queuing a ChooseAgainRunnable, so the
 * publisher reset and form switch run on the event thread after this activation returns.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class ChooseAgainListener implements ActivationListener {
    final Edit2PreviewBody owner;

    ChooseAgainListener(Edit2PreviewBody owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(EditButton b) {
        Logger3.log("==== CHOOSE AGAIN pressed.");
        EventQueue.invokeLater(new ChooseAgainRunnable(this));
    }
}
