/*
 * Last retry step: reopens the publishing panel through showPublishing with the key start, task
 * status and publish type held by the RetryTaskAction that started the chain.
 */
package com.lorromex.editor;

class RetryTaskRefresh implements Runnable
{
    final RetryTaskRunnable retryTaskRunnable;

    RetryTaskRefresh(RetryTaskRunnable retryTaskRunnable)
    {
        this.retryTaskRunnable = retryTaskRunnable;
    }

    @Override
    public void run()
    {
        PublishingDisplay.showPublishing(retryTaskRunnable.retryTaskAction.properties,
                retryTaskRunnable.retryTaskAction.keyStart,
                retryTaskRunnable.retryTaskAction.taskStatus,
                retryTaskRunnable.retryTaskAction.publishType);
    }
}
