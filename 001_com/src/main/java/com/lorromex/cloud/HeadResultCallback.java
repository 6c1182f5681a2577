package com.lorromex.cloud;

import com.lorromex.common.Pair;

import java.io.IOException;

class HeadResultCallback implements RemoteAction
{
    final S3HeadRequestTask owner;
    final Pair result;

    HeadResultCallback(S3HeadRequestTask owner, Pair result)
    {
        this.owner = owner;
        this.result = result;
    }

    /**
     * Ignores size and passes the head result, which is null when the object is missing, to
     * the request through writeTo.
     */
    @Override
    public void run( long size ) throws IOException
    {
        owner.callback.writeTo( result );
    }
}
