package com.lorromex.cloud;

import com.lorromex.common.AudioPeak;
import com.lorromex.common.DownloadUrl.HTTPResponseNot200Exception;
import com.lorromex.common.Logger3;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class S3GetListener implements UploadCallback
{
    final S3Requester owner;

    S3GetListener(S3Requester owner)
    {
        this.owner = owner;
    }

    /**
     * Handles one request with its signed url. A 404 becomes an empty stream, so a missing remote
     * key reads as empty content; other errors propagate.
     */
    @Override
    public void onUpload( AudioPeak bSize0 ) throws IOException, InterruptedException
    {
        CloudRequest request = (CloudRequest) bSize0.getFirst();
        String url = (String) bSize0.getSecond();

        try
        {
            owner.retryUntilSuccess( new S3GetRunnable( this, url, request ) );
        }
        catch( HTTPResponseNot200Exception e )
        {
            // Was the failure because we couldn't find the file?
            if ( !owner.isNotFound( e ) )
            {
                throw e;
            }

            // We didn't find the value, so return an empty stream instead of failing
            Logger3.info((Object) ("CLOUD S3 No key so returning empty for url: " + url ));
            request.writeTo( new ByteArrayInputStream(new byte[0] ) );
        }
    }
}
