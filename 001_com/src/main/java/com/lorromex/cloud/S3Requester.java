/*
 * Cloud storage backend that works through signed S3 urls obtained from one server url. Access
 * checks, head checks and batched GET and PUT runs are each queued on the request executor as
 * tasks; batches go through a list-access task with a listener that performs each transfer.
 * Helpers used by those tasks live here: asking the server for one signed url per request, retry
 * loops that sleep five seconds between attempts while the network fails, reading the expiry of a
 * signed url, spotting 404s, and pulling string values out of a JSON response by plain string
 * search.
 */
package com.lorromex.cloud;

import com.lorromex.common.DownloadUrl.HTTPResponseNot200Exception;
import com.lorromex.common.DownloadUrl.NoInternetException;
import com.lorromex.common.DownloadUrl.UploadInterruptedException;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.Supplier;

import java.util.Arrays;
import java.util.List;

public class S3Requester extends BaseCloudRequest
{
    /**
     * Server url that access checks download; it is also named in requestAccessUrls errors.
     */
    String url;

    /**
     * @param url - url used to request access
     * @param requestExecutor - executor the requests are run on
     */
    public S3Requester( String url, RequestExecutor requestExecutor )
    {
        super(requestExecutor);
        this.url = url;
    }

    // API //////

    @Override
    public void requestAccess( AccessRequest onSuccess )
    {
        requestExecutor.execute( new S3CheckAccessTask( this, onSuccess ) );
    }

    @Override
    public void putObject( String accessId, CloudRequest callback )
    {
        // Head urls are stored per access id, so access id abc uses
        // keyToSignedHeadRequestMapForAccessId-abc and never sees urls stored under another id.
        String key = "keyToSignedHeadRequestMapForAccessId-" + accessId;
        requestExecutor.execute( new S3HeadRequestTask( this, key, callback ) );
    }

    @Override
    public void putObjects( List requests )
    {
        // An empty batch returns at once, without queueing a task or asking the server for urls.
        if ( requests.isEmpty() )
        {
            return;
        }

        // putObjects runs GET downloads through S3GetListener.
        requestBatch( "GET", requests, new S3GetListener( this ) );
    }

    @Override
    public void deleteObjects( List requests )
    {
        if ( requests.isEmpty() )
        {
            return;
        }

        // deleteObjects runs PUT uploads through S3PutListener.
        requestBatch( "PUT", requests, new S3PutListener( this ) );
    }

    // Private ///////////////
    private void requestBatch( final String method, List rawRequests, UploadCallback callback )
    {
        requestExecutor.execute( new ListAccessTask( this, method, rawRequests, callback ) );
    }

    /**
     * Returns one signed url per request, in the order the server lists them, so urls can be
     * matched to requests by index. A reply that does not start with http, such as an error
     * message, throws a RuntimeException. A line count that differs from the request count, for
     * example two lines for three requests, also throws. split drops trailing empty strings, so a
     * final newline is not counted as a line.
     */
    List requestAccessUrls( final String method, List rawRequests ) throws InterruptedException
    {
        // Ask the server for a signed url for each request
        String list = (String) retryForResult(new PostDownloadUrl(this, rawRequests, method));

        // We should get back a list of urls!
        if( !list.startsWith("http") )
        {
            throw new RuntimeException("Request to requestAccess failed: " + list + " (url:" + url + ")");
        }

        List<String> urls = Arrays.asList(list.split("\n"));
        if( urls.size() != rawRequests.size() )
        {
            throw new RuntimeException("Failed to get exact results from requestAccess url: " + url + " (expected:" + rawRequests.size() + " got:" + urls.size() + ") " + list);
        }

        return urls;
    }

    /**
     * Reruns the action until it returns normally, sleeping 5000 ms after each
     * UploadInterruptedException or NoInternetException; any other exception propagates at once.
     * Warnings are rate-limited: nextLog starts at 0, so the first failure logs, and later ones
     * log only after 30000 ms have passed. While such failures continue, interruption during the
     * sleep is the only way out.
     */
    void retryUntilSuccess( Runnable action ) throws InterruptedException
    {
        long nextLog = 0;

        while( true )
        {
            try
            {
                action.run();
                return;
            }
            catch( UploadInterruptedException e )
            {
                if( System.currentTimeMillis() > nextLog )
                {
                    Logger3.warn( "Failed to upload but will try again after sleeping: " + e.getMessage() + " (cause: " + e.getCause().getClass().getSimpleName() + " - " + e.getCause().getMessage() + ")" );
                    nextLog = System.currentTimeMillis() + 30000;
                }
            }
            catch( NoInternetException e )
            {
                if( System.currentTimeMillis() > nextLog )
                {
                    Logger3.warn( "Failed to connect to internet but will try again after sleeping: " + e.getMessage() + " (cause: " + e.getCause().getClass().getSimpleName() + " - " + e.getCause().getMessage() + ")" );
                    nextLog = System.currentTimeMillis() + 30000;
                }
            }

            Thread.sleep(5000);
        }
    }

    /**
     * Same loop for a Supplier, but only NoInternetException is retried; an HTTP error or an
     * interrupted upload reaches the caller.
     */
    Object retryForResult( Supplier action ) throws InterruptedException
    {
        long nextLog = 0;

        while( true )
        {
            try
            {
                return action.get();
            }
            catch( NoInternetException e )
            {
                if( System.currentTimeMillis() > nextLog )
                {
                    Logger3.warn( "Failed to connect to internet but will try again after sleeping: " + e.getMessage() + " (cause: " + e.getCause().getClass().getSimpleName() + " - " + e.getCause().getMessage() + ")" );
                    nextLog = System.currentTimeMillis() + 30000;
                }
            }

            Thread.sleep(5000);
        }
    }

    /**
     * Reads the text between Expires= and the next & as seconds and returns milliseconds, so
     * ...?Expires=1500&Signature=x gives 1500000. A missing or non-numeric value returns the
     * current time, so S3HeadRequestTask treats the url as expired almost at once.
     */
    long parseExpires( String url )
    {
        try
        {
            String value = url.split("Expires=", 2)[1].split("\\&", 2)[0];
            return Long.valueOf(value) * 1000;
        }
        catch( Exception e )
        {
            Logger3.warn( "CLOUD S3 Failed to get expires from signed url: " + url );
            return System.currentTimeMillis();
        }
    }

    /**
     * Opens the named state store on each call; the per-access-id head url maps live there.
     */
    final StateStore getStorage()
    {
        return StateStore.open("cloudStorageS3");
    }

    /**
     * True only for an HTTP error with status 404; a 403 or a network exception gives false.
     */
    boolean isNotFound( Exception e )
    {
        if( !(e instanceof HTTPResponseNot200Exception) )
        {
            return false;
        }

        return ((HTTPResponseNot200Exception) e).getResponseCode() == 404;
    }

    String jsonValue( String from, String key )
    {
        return parseJsonValue(from, key, false );
    }

    final String optionalJsonValue(String from, String key)
    {
        return parseJsonValue(from, key, true );
    }

    /**
     * Finds "key":" and returns the text up to the next quote that is not preceded by a backslash,
     * turning \/ into /. For example, {"msg":"a\"b"} with key msg gives a\"b, with other escapes
     * left as they are. Only string values written with no space after the colon match. A missing
     * key returns null when optional and throws otherwise. Errors are logged with the whole input
     * and rethrown.
     */
    private String parseJsonValue(String from, String key, boolean optional)
    {
        try
        {
            String searchKey = "\"" + key + "\":\"";
            int startIndex = from.indexOf( searchKey );
            if ( startIndex == -1 )
            {
                if( optional )
                {
                    return null;
                }
                throw new RuntimeException("Failed to find start");
            }
            startIndex += searchKey.length();
            int index = startIndex;
            int endIndex;
            // Find the closing quote, skipping escaped quotes
            while(true)
            {
                endIndex = from.substring(index).indexOf("\"");
                if ( endIndex == -1 )
                {
                    break;
                }
                endIndex += index;
                if ( from.charAt(endIndex - 1) != '\\')
                {
                    break;
                }
                index = endIndex + 1;
            }

            if ( endIndex == -1 )
            {
                throw new RuntimeException("Failed to find end");
            }

            return from.substring(startIndex, endIndex).replace("\\/", "/");
        }
        catch( Exception e )
        {
            Logger3.error( "CLOUD S3 Failed to find \"" + key + "\" in json: " + from, e );
            throw e;
        }
    }

}
