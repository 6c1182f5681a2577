/*
 * Reacts to the activation of an overlay-add button by closing the alert panel (except for the
 * "files" choice) and passing the caller's result callback a PendingRunnable that wraps this
 * activation, which carries the owner, name, controller and span it was built with.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;
import com.lorromex.common.TimeSpan;
import com.lorromex.display.EditButton;
import com.lorromex.display.ActivationListener;
import com.lorromex.edit.EditController;
import com.lorromex.editor.Alerts;

class OverlayAddActivation implements ActivationListener {
    final OverlayAdd owner;
    final ResultCallback callback;
    final String name;
    final EditController controller;
    final TimeSpan span;

    OverlayAddActivation(OverlayAdd owner, String name, ResultCallback callback, EditController controller, TimeSpan span) {
        this.owner = owner;
        this.name = name;
        this.callback = callback;
        this.controller = controller;
        this.span = span;
    }

    @Override
    public void onActivate(EditButton button) {
        if (!name.equals("files")) {
            Alerts.hidePanel();
        }

        callback.onResult(new PendingRunnable(this));
    }

}
