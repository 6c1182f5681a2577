/*
 * Queued by NoAccessRequester.putObject in place of a head request; it completes the single
 * request with failure without contacting a server.
 */
package com.lorromex.cloud;

class NoAccessHeadTask implements Runnable
{
    final NoAccessRequester owner;
    final CloudRequest callback;

    NoAccessHeadTask(NoAccessRequester owner, CloudRequest callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.onComplete( false );
    }
}
