/*
 * Runs a menu action built from the button on its first activation. Later activations reuse that
 * action, even when a different button triggers the listener.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class LazyActionButtonListener implements ActivationListener {
    Runnable action;
    final Edit2Body body;
    
    LazyActionButtonListener(final Edit2Body body) {
        this.body = body;
    }
    
    @Override
    public void onActivate(final EditButton editButton) {
        if (this.action == null) {
            this.action = Edit2Body.createMenuAction(this.body, editButton);
        }
        this.action.run();
    }
}
