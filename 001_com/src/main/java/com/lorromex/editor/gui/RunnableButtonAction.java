/*
 * Adapts a Runnable to a button activation, running the action whichever button fired.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class RunnableButtonAction implements ActivationListener {
    final Runnable action;
    final OAuthPanel owner;

    RunnableButtonAction(OAuthPanel owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onActivate(EditButton button) {
        action.run();
    }
}
