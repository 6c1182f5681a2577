/*
 * Backend for when there is no cloud access: each entry point logs and then queues a task on the
 * request executor that fails at once. Access checks get onNoAccess, while head, get and put
 * requests get onComplete(false). Because the answer goes through the executor rather than being
 * given inline, callers receive results asynchronously, just as they do from S3Requester.
 */
package com.lorromex.cloud;

import com.lorromex.common.Logger3;

import java.util.List;

public class NoAccessRequester extends BaseCloudRequest
{
    public NoAccessRequester( RequestExecutor requestExecutor )
    {
        super( requestExecutor );
    }

    @Override
    public void requestAccess( AccessRequest onSuccess )
    {
        Logger3.info((Object) "CLOUD NO ACCESS so return null for check access" );
        requestExecutor.execute( new NoAccessCheckTask( this, onSuccess ) );
    }

    @Override
    public void putObject( String accessId, CloudRequest callback )
    {
        Logger3.info((Object) "CLOUD NO ACCESS so failing to make head request" );
        requestExecutor.execute( new NoAccessHeadTask( this, callback ) );
    }

    @Override
    public void putObjects( List rawRequests )
    {
        Logger3.info((Object) "CLOUD NO ACCESS so failing to make get requests" );
        requestExecutor.execute( new NoAccessGetTask( this, rawRequests ) );
    }

    @Override
    public void deleteObjects( List rawRequests )
    {
        Logger3.info((Object) "CLOUD NO ACCESS so failing to make put requests" );
        requestExecutor.execute( new NoAccessPutTask( this, rawRequests ) );
    }
}
