package com.lorromex.cloud;

import java.io.IOException;

/**
 * A request that writes its body, reports progress and errors, and is told when it completes.
 */
public interface CloudRequest extends RequestParam {
    long writeAndGetLength();

    void writeTo(Object output) throws IOException;

    void onProgress(long position);

    void setSize(long size);

    void onError(String error);

    void onComplete(boolean success);
}
