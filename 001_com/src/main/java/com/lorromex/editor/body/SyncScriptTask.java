/*
 * Event-thread task that asks for confirmation on the pressed button with the
 * "edit2.sidebar.syncscript" key, leaving the sync to SyncScriptConfirmCallback.
 */
package com.lorromex.editor.body;

import com.lorromex.display.EditButton;

class SyncScriptTask implements Runnable
{
    final SyncScriptButtonListener handler;
    final EditButton button;
    SyncScriptTask(SyncScriptButtonListener handler, EditButton button)
    {
        this.handler = handler;
        this.button = button;
    }
    @Override
    public void run()
    {
        String action = "edit2.sidebar.syncscript";
        button.confirm(action, new SyncScriptConfirmCallback(this));
    }
}
