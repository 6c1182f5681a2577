/*
 * Button listener for deleting captions. It only queues a DeleteCaptionsTask on the AWT event
 * thread and passes the pressed button along for the confirmation prompt.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class DeleteCaptionsButtonListener implements ActivationListener
{
    final Edit2CaptionsBody body;
    DeleteCaptionsButtonListener(Edit2CaptionsBody body)
    {
        this.body = body;
    }
    @Override
    public void onActivate(EditButton button)
    {
        EventQueue.invokeLater(new DeleteCaptionsTask(this, button));
    }
}
