/*
 * Answers the insert's cancel query by reading the owner's clearText flag live, so a cancel set
 * later is seen on the next poll.
 */
package com.lorromex.edit.tools;

import java.util.function.Supplier;

class InsertMoreCancelSupplier implements Supplier<Boolean>
{
    final InsertMoreTask task;

    InsertMoreCancelSupplier(InsertMoreTask task)
    {
        this.task = task;
    }

    @Override
    public Boolean get()
    {
        return task.owner.clearText;
    }
}
