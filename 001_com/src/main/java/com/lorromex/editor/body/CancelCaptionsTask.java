/*
 * Runs on the event thread after a cancel press. When the captions are neither new nor edited, it
 * closes caption editing at once. Otherwise it asks for confirmation through the button and lets
 * CancelCaptionsConfirmCallback finish the cancel.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.display.EditButton;

class CancelCaptionsTask implements Runnable
{
    final CancelCaptionsButtonListener handler;
    final EditButton button;
    CancelCaptionsTask(CancelCaptionsButtonListener handler, EditButton button)
    {
        this.handler = handler;
        this.button = button;
    }
    @Override
    public void run()
    {
        Logger3.log((Object) "==== CANCEL Captions pressed.");
        if (!handler.body.isNew && !handler.body.edited)
        {
            Logger3.log((Object) "==== CANCEL Captions ok since no edits.");
            handler.body.cancelled = true;
            handler.body.returnToEditor();
        }
        else
        {
            // The confirm key depends on isNew: new captions use "edit2.sidebar.cancelnodelete"
            // and existing edited ones use "edit2.sidebar.cancel".
            String action = "edit2.sidebar." + (handler.body.isNew ? "cancelnodelete" : "cancel");
            button.confirm(action, new CancelCaptionsConfirmCallback(this));
        }
    }
}
