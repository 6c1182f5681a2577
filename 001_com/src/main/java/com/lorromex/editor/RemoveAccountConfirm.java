/*
 * Handles the answer to the remove-account question. On yes, it removes the captured email from
 * the registry and reopens the chooser, and if a selection callback is set it queues
 * ScreenshotRefreshTask. On no, it does nothing.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class RemoveAccountConfirm implements ResultHandler
{
    final String account;
    final ChooserLinkHandler owner;

    RemoveAccountConfirm(ChooserLinkHandler owner, String account)
    {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void handleResult(boolean result)
    {
        if (!result)
        {
            return;
        }
        
        owner.owner.provider.removeAccount(account);
        owner.owner.openAccountManager();
        
        if (owner.owner.onSelect != null)
        {
            EventQueue.invokeLater(new ScreenshotRefreshTask(this));
        }
    }
}
