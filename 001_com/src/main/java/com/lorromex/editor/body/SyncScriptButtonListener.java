/*
 * Button listener for syncing captions to the script. It only queues a SyncScriptTask on the event
 * thread and passes the pressed button along for confirmation.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class SyncScriptButtonListener implements ActivationListener
{
    final Edit2CaptionsBody body;
    SyncScriptButtonListener(Edit2CaptionsBody body)
    {
        this.body = body;
    }
    @Override
    public void onActivate(EditButton button)
    {
        EventQueue.invokeLater(new SyncScriptTask(this, button));
    }
}
