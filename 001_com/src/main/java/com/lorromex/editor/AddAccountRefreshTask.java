/*
 * Runs on the event queue after the add-account panel reports a new account. It reopens the
 * chooser's account view, then queues the selection callback if one is set.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class AddAccountRefreshTask implements Runnable
{
    final AddAccountResultListener owner;

    AddAccountRefreshTask(AddAccountResultListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.owner.openAccountManager();

        if (owner.owner.owner.onSelect != null)
        {
            EventQueue.invokeLater(new AddAccountShowTask(this));
        }
    }
}
