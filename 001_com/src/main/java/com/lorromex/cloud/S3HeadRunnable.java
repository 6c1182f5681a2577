/*
 * Issues a single HEAD request with no extra headers; retryUntilSuccess reruns it when it throws
 * an interrupted-upload or no-internet exception.
 */
package com.lorromex.cloud;

import com.lorromex.common.DownloadUrl;

import java.util.Collections;

class S3HeadRunnable implements Runnable
{
    final S3HeadRequestTask owner;
    final String url;

    S3HeadRunnable(S3HeadRequestTask owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run()
    {
        DownloadUrl.request( url, Collections.EMPTY_MAP, "HEAD" );
    }
}
