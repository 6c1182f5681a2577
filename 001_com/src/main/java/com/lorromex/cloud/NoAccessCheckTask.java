/*
 * Queued by NoAccessRequester for an access check; it reports onNoAccess to the waiting
 * AccessRequest without any network call.
 */
package com.lorromex.cloud;

class NoAccessCheckTask implements Runnable
{
    final NoAccessRequester owner;
    final AccessRequest accessCallback;

    NoAccessCheckTask(NoAccessRequester owner, AccessRequest accessCallback)
    {
        this.owner = owner;
        this.accessCallback = accessCallback;
    }

    @Override
    public void run()
    {
        accessCallback.onNoAccess();
    }
}
