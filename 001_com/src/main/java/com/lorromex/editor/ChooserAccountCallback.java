/*
 * Receives the add-account panel's status message. It records a non-null message as the chooser's
 * selected email, reports the outcome and then closes the panel.
 */
package com.lorromex.editor;

import com.lorromex.editor.gui.StatusListener;

class ChooserAccountCallback implements StatusListener
{
    final PublishListener callback;
    final OAuthChooser owner;

    ChooserAccountCallback(OAuthChooser owner, PublishListener callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onMessage(String message)
    {
        if (message != null)
        {
            owner.selectedEmail = message;
        }
        
        // True when no message arrived, so AddAccountResultListener refreshes only after an email
        // was reported.
        callback.onResult(message == null);
        
        Alerts.hidePanel();
    }
}
