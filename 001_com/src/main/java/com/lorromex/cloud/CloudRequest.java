package com.lorromex.cloud;

import java.io.IOException;

/**
 * A request that writes its body (or, for a get, takes the response through writeTo), is told the
 * response's size, etag and last-modified time, reports progress and errors, and is told when it
 * completes.
 */
public interface CloudRequest extends RequestParam {
    long writeAndGetLength();

    void writeTo(Object output) throws IOException;

    void onProgress(long position);

    void setSize(long size);

    void onError(String error);

    void onComplete(boolean success);

    /** The etag of the response; requests that don't keep it ignore it. */
    default void setEtag(String etag) {
    }

    /** The last-modified time of the response; requests that don't keep it ignore it. */
    default void setLastModified(long lastModified) {
    }
}
