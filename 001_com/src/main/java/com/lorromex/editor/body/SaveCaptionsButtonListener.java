/*
 * Button listener for saving captions; it queues a SaveCaptionsTask on the event thread, which
 * returns to the editor without setting cancelled.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class SaveCaptionsButtonListener implements ActivationListener
{
    final Edit2CaptionsBody body;
    SaveCaptionsButtonListener(Edit2CaptionsBody body)
    {
        this.body = body;
    }
    @Override
    public void onActivate(EditButton button)
    {
        EventQueue.invokeLater(new SaveCaptionsTask(this));
    }
}
