/*
 * Routes the account chooser's links: add-new opens the chooser panel, possibly after a gate;
 * manage redraws the options; and remove asks to confirm removing the selected account. Any
 * exception is logged with the action and its argument.
 */
package com.lorromex.editor;

import com.lorromex.common.ControlListener;
import com.lorromex.common.Logger;

class OAuthLinkListener extends ControlListener {
    final AccountChooser owner;
    OAuthLinkListener(AccountChooser owner) {
        this.owner = owner;
    }

    @Override
    public void onAction(String action, String arg) {
        try {
            if (action.equals("oauthchooser-addnew")) {
                // Without a gate the panel opens at once; a gate whose tryRun returns false keeps
                // it closed, and it is given a DelayedNotifier with the same action and argument.
                if (owner.addNewGate == null || owner.addNewGate.tryRun(new DelayedNotifier(this,action,arg)))
                    owner.showChooser(new FrameStateListener(this));
            } else if (action.equals("oauthchooser-manage")) {
                owner.refreshOptions();
            } else if (action.equals("oauthchooser-remove")) {
                final String theEmail = owner.getSelectedEmail();
                DialogHost.showConfirm("Remove the <b>"+theEmail+"</b> account?", "Remove", "Cancel", new RecordingConfirmListener(this,theEmail));
            }
        } catch (Exception e) {
            Logger.error("Failed to handle: " + action + " with arg: " + arg, e);
        }
    }
}
