/*
 * Unpacks a request, its signed url and a last-modified time from the triple, then runs a PUT of
 * that request through retryUntilSuccess, starting with an empty header map.
 */
package com.lorromex.cloud;

import com.lorromex.common.AudioPeak;

import java.util.HashMap;

class S3PutListener implements UploadCallback
{
    final S3Requester owner;

    S3PutListener(S3Requester owner)
    {
        this.owner = owner;
    }

    @Override
    public void onUpload( AudioPeak urlSize ) throws InterruptedException
    {
        CloudRequest callback = (CloudRequest) urlSize.getFirst();
        String url = (String) urlSize.getSecond();
        long lastModified = (Long) urlSize.getThird();
        HashMap headers = new HashMap();
        owner.retryUntilSuccess( new S3PutRunnable( this, url, headers, lastModified, callback ) );
    }
}
