/*
 * After the delete prompt, a "true" answer removes these captions from the selections, records an
 * undo point at the body's position, marks the body cancelled and returns to the editor.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.modify.ModSelections;

class DeleteCaptionsConfirmCallback implements ResultCallback
{
    final DeleteCaptionsTask task;
    DeleteCaptionsConfirmCallback(DeleteCaptionsTask task)
    {
        this.task = task;
    }
    public void onConfirmed(String value)
    {
        // Any other answer, in any letter case, leaves the captions untouched.
        if (value.equalsIgnoreCase("true"))
        {
            Logger3.log((Object) "==== DELETE Captions pressed.");
            task.handler.body.selections.getCaptions().remove(task.handler.body.captions);
            task.handler.body.selections.addUndoPoint(new ModSelections.UndoPoint("captions.captions_remove", task.handler.body.position));
            task.handler.body.cancelled = true;
            task.handler.body.returnToEditor();
        }
    }
    @Override
    public void onResult(Object result)
    {
        onConfirmed((String) result);
    }
}
