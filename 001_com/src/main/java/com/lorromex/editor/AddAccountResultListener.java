/*
 * Receives the outcome of adding an account. A false result means ChooserAccountCallback got an
 * email from the panel, so a chooser refresh is scheduled on the event queue.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

class AddAccountResultListener implements PublishListener
{
    final ChooserLinkHandler owner;

    AddAccountResultListener(ChooserLinkHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success)
    {
        if (!success)
        {
            EventQueue.invokeLater(new AddAccountRefreshTask(this));
        }
    }
}
