/*
 * Callback run after the cancel confirmation. A result of "true", in any letter case, marks the
 * captions body cancelled and returns to the editor; any other answer leaves editing open.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

class CancelCaptionsConfirmCallback implements ResultCallback
{
    final CancelCaptionsTask task;
    CancelCaptionsConfirmCallback(CancelCaptionsTask task)
    {
        this.task = task;
    }
    public void onConfirmed(String value)
    {
        if (value.equalsIgnoreCase("true"))
        {
            Logger3.log((Object) "==== CANCEL Captions CONFIRMED.");
            task.handler.body.cancelled = true;
            task.handler.body.returnToEditor();
        }
    }
    @Override
    public void onResult(Object result)
    {
        // The result is cast to String, so a result of another type throws ClassCastException
        // here.
        onConfirmed((String) result);
    }
}
