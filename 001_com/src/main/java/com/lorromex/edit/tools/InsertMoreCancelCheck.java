package com.lorromex.edit.tools;

import com.lorromex.editor.CloseWatcher;

/**
 * Closing the app stays refused for as long as this watcher is registered.
 */
class InsertMoreCancelCheck implements CloseWatcher
{
    final InsertMoreTask task;

    InsertMoreCancelCheck(InsertMoreTask task)
    {
        this.task = task;
    }

    @Override
    public boolean allowsClose()
    {
        // no exiting while we are doing this
        return false;
    }
}
