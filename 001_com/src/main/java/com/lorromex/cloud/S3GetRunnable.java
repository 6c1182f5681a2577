/*
 * Performs one GET of a signed url and hands the response stream to the request's writeTo. An
 * IOException while writing becomes NoInternetException when the connection looks down, which
 * retryUntilSuccess retries after sleeping. Any other IOException becomes a RuntimeException,
 * which ends the retry and reaches the caller.
 */
package com.lorromex.cloud;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.DownloadUrl.NoInternetException;

import java.io.IOException;
import java.io.InputStream;

class S3GetRunnable implements Runnable
{
    final S3GetListener owner;
    final String url;
    final CloudRequest callback;

    S3GetRunnable(S3GetListener owner, String url, CloudRequest callback)
    {
        this.owner = owner;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // Headers are passed to setEtag, setLastModified and setSize before the body is handed over.
        InputStream response = DownloadUrl.openStream( url );
        String etag = DownloadUrl.getEtag();
        callback.setEtag(etag);

        long totalSize = DownloadUrl.getLastModified();
        callback.setLastModified( totalSize );

        long fileSize = DownloadUrl.getContentLength();
        callback.setSize( fileSize );

        try
        {
            callback.writeTo( response );
        }
        catch( IOException e )
        {
            if( DownloadUrl.isInternetDown( e ) )
            {
                throw new NoInternetException( "Failed to run get since internet looks down: " + url, e );
            }
            throw new RuntimeException( "Failed while running get on url: " + url, e);
        }
    }
}
