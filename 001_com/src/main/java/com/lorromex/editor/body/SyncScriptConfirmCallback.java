/*
 * After the sync-script prompt, a "true" answer, in any letter case, applies the selections'
 * script sections, wrapped as a list, to the captions body; any other answer does nothing.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;

import java.util.Arrays;

class SyncScriptConfirmCallback implements ResultCallback
{
    final SyncScriptTask task;
    SyncScriptConfirmCallback(SyncScriptTask task)
    {
        this.task = task;
    }
    public void onConfirmed(String value)
    {
        if (value.equalsIgnoreCase("true"))
        {
            Logger3.log((Object) "==== SYNC Script Captions pressed.");
            task.handler.body.applySections(Arrays.asList(task.handler.body.selections.getScriptSections()));
        }
    }
    @Override
    public void onResult(Object result)
    {
        onConfirmed((String) result);
    }
}
