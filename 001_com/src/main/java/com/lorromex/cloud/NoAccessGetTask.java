/*
 * Queued by NoAccessRequester.putObjects; it calls onComplete(false) on every request in the list,
 * in list order, so each one still gets a result.
 */
package com.lorromex.cloud;

import java.util.List;

class NoAccessGetTask implements Runnable
{
    final NoAccessRequester owner;
    final List requests;

    NoAccessGetTask(NoAccessRequester owner, List requests)
    {
        this.owner = owner;
        this.requests = requests;
    }

    @Override
    public void run()
    {
        for( CloudRequest request : (List<CloudRequest>) requests )
        {
            request.onComplete(false);
        }
    }
}
