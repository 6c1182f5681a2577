/*
 * Cancels an insert: if the insert worker thread is still alive it sets clearText and interrupts
 * the thread. It then reports false to the callback, even when nothing was running.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;

class CancelInsertMore implements Runnable
{
    final InsertMore insertMore;
    final ResultCallback callback;

    CancelInsertMore(InsertMore insertMore, ResultCallback callback)
    {
        this.insertMore = insertMore;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        if (insertMore.worker != null && insertMore.worker.isAlive())
        {
            insertMore.clearText = true;
            insertMore.worker.interrupt();
        }
        callback.onResult(false);
    }
}
