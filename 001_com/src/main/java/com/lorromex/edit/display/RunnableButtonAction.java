/*
 * Button listener that runs the stored Runnable directly, on the thread that delivers the
 * activation, each time the button is activated.
 */
package com.lorromex.edit.display;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class RunnableButtonAction implements ActivationListener {
    final Runnable action;
    final PublishOptions options;

    RunnableButtonAction(PublishOptions options, Runnable action) {
        this.options = options;
        this.action = action;
    }

    @Override
    public void onActivate(EditButton button) {
        this.action.run();
    }
}
