/*
 * Second queued step after an account is added: runs the chooser's selection callback, reached
 * through the refresh task's owner chain.
 */
package com.lorromex.editor;

class AddAccountShowTask implements Runnable
{
    final AddAccountRefreshTask task;

    AddAccountShowTask(AddAccountRefreshTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.owner.owner.owner.onSelect.run();
    }
}
