/*
 * Publish button handler that queues a runnable to show the owner's form panel, so the switch
 * happens after the activation callback returns.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class PublishCallbackListener implements ActivationListener {
    final Edit2PreviewBody owner;

    PublishCallbackListener(Edit2PreviewBody owner) {
        this.owner = owner;
    }

    @Override
    public void onActivate(EditButton button) {
        EventQueue.invokeLater(new PublishCallbackRunnable(this));
    }
}
