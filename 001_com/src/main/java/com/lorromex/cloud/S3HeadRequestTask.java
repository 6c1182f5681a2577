/*
 * Makes a HEAD request for one cloud request and reports whether the remote object exists. It
 * looks up a signed HEAD url in a map stored under this task's key; when none is stored or the
 * stored one has expired, it asks the server for a new url and saves the updated map. The HEAD is
 * retried while the network fails. A 404 becomes a null result and success becomes a Pair of
 * last-modified time and etag; both go to the request through runRequest. Failing to get a url, or
 * any other HEAD error, completes the request with false directly.
 */
package com.lorromex.cloud;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.Logger3;
import com.lorromex.common.Pair;

import java.util.Collections;
import java.util.HashMap;

class S3HeadRequestTask implements Runnable
{
    final S3Requester owner;
    final String key;
    final CloudRequest callback;

    S3HeadRequestTask(S3Requester owner, String key, CloudRequest callback)
    {
        this.owner = owner;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        /**
         * Signed head request urls by request key, kept in storage so we don't always
         * request one from the server
         */
        // Loaded on every run, using this task's key.
        HashMap signedHeadUrlCache = (HashMap) owner.getStorage().getOrDefault(this.key, (Object) new HashMap());

        // Urls are keyed by the request's name, so each remote object under one access id keeps
        // its own signed url.
        String signedUrl = (String) signedHeadUrlCache.get(callback.getName() );

        if ( signedUrl != null )
        {
            // parseExpires returns milliseconds, so Expires=100 means the url is stale once the
            // clock passes 100000 ms. A url it cannot parse counts as expiring now and is
            // replaced.
            long expires = owner.parseExpires( signedUrl );
            if ( System.currentTimeMillis() > expires )
            {
                signedUrl = null;
            }
        }

        if ( signedUrl == null )
        {
            try
            {
                // Only the first url is used because exactly one request was sent; trim drops any
                // surrounding whitespace from the server's line.
                signedUrl = ((String) owner.requestAccessUrls( "HEAD", Collections.singletonList( callback ) ).get( 0 )).trim();
            }
            catch( InterruptedException e )
            {
                Logger3.info((Object) "CLOUD S3 Interrupted waiting for request access for head request so failing." );
                reportFailure();
                return;
            }
            catch( Exception e )
            {
                Logger3.error("CLOUD S3 Failed to request access for head request", e );
                reportFailure();
                return;
            }

            signedHeadUrlCache.put(callback.getName(), signedUrl);
            // The map is written back and saved so later runs, which reload it from storage each
            // time, reuse this url.
            owner.getStorage().put(this.key, signedHeadUrlCache).save(true);
        }

        long lastModified = -1;
        String etag = "";
        boolean exists = true;

        try
        {
            Logger3.info((Object) ("CLOUD S3 making head request url: " + signedUrl ));
            owner.retryUntilSuccess( new S3HeadRunnable( this, signedUrl ) );
            lastModified = DownloadUrl.getLastModified();
            etag = DownloadUrl.getEtag();
            Logger3.info((Object) ("CLOUD S3 head request result url: " + signedUrl + " (last modified: " + lastModified + " etag: " + etag + ")" ));
        }
        catch( Exception e )
        {
            if ( !owner.isNotFound( e ) )
            {
                Logger3.error( "CLOUD S3 Failed to make head request on url: " + signedUrl, e );
                reportFailure();
                return;
            }

            Logger3.info((Object) ("CLOUD S3 No remote file for head request on url: " + signedUrl ));
            exists = false;
        }

        Pair result = exists ? new Pair(lastModified, etag) : null;

        // Tell callback about the result so they can decide if they want to continue
        owner.runRequest( callback, new HeadResultCallback( this, result ) );
    }

    /**
     * Used when no head result is produced; exceptions from onComplete are logged so they don't
     * escape run.
     */
    private void reportFailure()
    {
        try
        {
            callback.onComplete(false);
        } catch( Exception e )
        {
            Logger3.error("CLOUD S3 Ignoring execption from request done callback (key: " + callback.getName() + ")", e);
        }
    }
}
