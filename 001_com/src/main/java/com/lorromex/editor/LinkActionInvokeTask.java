/*
 * Replays a link action deferred by the guard: it calls ChooserLinkHandler.onLink again with the
 * saved component, action and argument.
 */
package com.lorromex.editor;

class LinkActionInvokeTask implements Runnable
{
    final LinkActionRetryTask task;

    LinkActionInvokeTask(LinkActionRetryTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.owner.onLink(task.component, task.action, task.argument);
    }
}
