/*
 * Maps the single and list entry points onto two batch methods, putObjects and deleteObjects,
 * which are left to subclasses together with access and head handling. get and execute(List) go to
 * putObjects, while execute(CloudRequest), executeAll and deleteObject go to deleteObjects, with
 * single requests wrapped in a one-element list. runRequest lets a subclass run one request: it
 * prepares the request, runs a remote action with the prepared length, and then reports the result
 * to the request.
 */
package com.lorromex.cloud;

import com.lorromex.common.Logger3;

import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.List;

/**
 * Base class for cloud storage backends that run their work on a request executor.
 */
public abstract class BaseCloudRequest implements CloudStorage
{
    /**
     * Executor that subclasses queue their tasks on; runRequest itself runs on whatever thread
     * calls it.
     */
    protected RequestExecutor requestExecutor;

    public BaseCloudRequest( RequestExecutor requestExecutor )
    {
        this.requestExecutor = requestExecutor;
    }

    @Override
    public void get( CloudRequest callback )
    {
        putObjects( Collections.singletonList( callback ) );
    }

    @Override
    public void execute( CloudRequest request )
    {
        deleteObjects( Collections.singletonList( request ) );
    }

    @Override
    public void execute( List requests )
    {
        putObjects( requests );
    }

    @Override
    public void executeAll( List requests )
    {
        deleteObjects( requests );
    }

    @Override
    public void deleteObject( CloudRequest callback )
    {
        deleteObjects( Collections.singletonList( callback ) );
    }

    /**
     * Prepares and runs the request, then reports the result to the request without letting
     * exceptions from the done callback escape
     */
    protected void runRequest( CloudRequest request, RemoteAction action )
    {
        // Starts true and is cleared by a failure in either preparing or running, so onComplete
        // receives false if either step threw.
        boolean isSuccess = true;

        Logger3.info((Object) ("CLOUD REQUEST Preparing request: " + request ));
        long size = 0;
        try
        {
            size = request.writeAndGetLength();
        } catch( Exception e )
        {
            Logger3.error("CLOUD REQUEST ERROR Failed to prepare request: " + request, e );
            isSuccess = false;
        }

        // A failed preparation skips the remote action but still falls through to the done
        // callback below.
        if ( isSuccess )
        {
            Logger3.info((Object) ("CLOUD REQUEST Running request: " + request ));

            try
            {
                action.run( size );
            }
            catch( InterruptedException | InterruptedIOException e )
            {
                // Interruption is logged as a warning rather than an error, but it still counts as
                // failure.
                Logger3.warn("CLOUD REQUEST Interrupted doing run request: " + request );
                isSuccess = false;
            }
            catch( Exception e )
            {
                Logger3.error("CLOUD REQUEST ERROR Failed to run request: " + request, e );
                isSuccess = false;
            }
        }

        Logger3.info((Object) ("CLOUD REQUEST Calling back done for request with success: " + isSuccess + " on request: " + request ));
        // Exceptions from onComplete are logged and swallowed so they never escape runRequest into
        // the executor task.
        try
        {
            request.onComplete(isSuccess);
        } catch( Exception e )
        {
            Logger3.error("CLOUD REQUEST Ignoring execption from request done callback: " + request, e );
        }
    }

}
