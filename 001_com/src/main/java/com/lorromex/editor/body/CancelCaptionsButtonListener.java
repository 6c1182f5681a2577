/*
 * Button listener for cancelling caption editing. It only queues a CancelCaptionsTask on the AWT
 * event thread and hands it the pressed button, so the task can ask for confirmation.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class CancelCaptionsButtonListener implements ActivationListener
{
    final Edit2CaptionsBody body;
    CancelCaptionsButtonListener(Edit2CaptionsBody body)
    {
        this.body = body;
    }
    @Override
    public void onActivate(EditButton button)
    {
        EventQueue.invokeLater(new CancelCaptionsTask(this, button));
    }
}
