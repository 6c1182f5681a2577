/*
 * Dispatches hyperlink actions from the chooser's pane to the owning OAuthChooser: add an account,
 * reopen the account list, or confirm and remove the selected account. Other actions are ignored.
 * Any exception is logged, not thrown, so a failing action never escapes the hyperlink callback.
 */
package com.lorromex.editor;

import com.lorromex.common.ColonLinkHandler;
import com.lorromex.common.Logger3;

import java.awt.Component;

class ChooserLinkHandler extends ColonLinkHandler
{
    final OAuthChooser owner;

    ChooserLinkHandler(OAuthChooser owner)
    {
        this.owner = owner;
    }

    @Override
    public void onLink(Component invoker, final String action, final String arg)
    {
        try
        {
            if (action.equals("oauthchooser-addnew"))
            {
                // If the guard accepts the retry task, it may replay this same link later through
                // LinkActionInvokeTask, so handling stops here.
                if (owner.guard != null && owner.guard.handle(new LinkActionRetryTask(this, invoker, action, arg)))
                {
                    return;
                }
                
                owner.addAccount(new AddAccountResultListener(this));
            }
            else if (action.equals("oauthchooser-manage"))
            {
                owner.openAccountManager();
            }
            else if (action.equals("oauthchooser-remove"))
            {
                final String email = owner.getSelectedEmail();

                String msg = "Remove the <b>" + email + "</b> account?";
                
                // Removal happens only if the user picks Remove. RemoveAccountConfirm captures the
                // email now, so a later change of selection does not alter which account is
                // removed.
                Alerts.showChoice(msg, "Remove", "Cancel", new RemoveAccountConfirm(this, email));
            }
        }
        catch (Exception e)
        {
            Logger3.error("Failed to handle: " + action + " with arg: " + arg, e);
        }
    }
}
