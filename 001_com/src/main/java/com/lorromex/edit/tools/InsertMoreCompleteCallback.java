/*
 * On completion, clears insertMore.location when the insert did not succeed. It then runs the
 * follow-up runnable in either case.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.ResultCallback;

class InsertMoreCompleteCallback implements ResultCallback<Boolean>
{
    final InsertMore insertMore;
    final Runnable runnable;

    InsertMoreCompleteCallback(InsertMore insertMore, Runnable runnable)
    {
        this.insertMore = insertMore;
        this.runnable = runnable;
    }

    @Override
    public void onResult(Boolean succeeded)
    {
        if (!succeeded)
            insertMore.location = null;

        runnable.run();
    }}
