/*
 * Sends one PUT to the signed url with the stored headers. The body is supplied by a
 * ContentWrapper given this runnable, whose fields hold the request and its last-modified time.
 */
package com.lorromex.cloud;

import com.lorromex.common.DownloadUrl;

import java.util.Map;

class S3PutRunnable implements Runnable
{
    final S3PutListener owner;
    final String url;
    final Map headers;
    final long lastModified;
    final CloudRequest callback;

    S3PutRunnable(S3PutListener owner, String url, Map headers, long lastModified, CloudRequest callback)
    {
        this.owner = owner;
        this.url = url;
        this.headers = headers;
        this.lastModified = lastModified;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        DownloadUrl.requestWithBody( url, this.headers, new ContentWrapper( this ), "PUT" );
    }
}
