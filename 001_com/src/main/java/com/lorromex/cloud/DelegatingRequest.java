/*
 * Forwards each abstract CloudRequest call to a wrapped request, so subclasses override only the
 * calls they change. setEtag and setLastModified are not overridden here, so the interface's empty
 * defaults handle them and the delegate never sees those calls.
 */
package com.lorromex.cloud;

import java.io.IOException;
import java.util.Map;

public class DelegatingRequest implements CloudRequest {
    CloudRequest delegate;

    public DelegatingRequest(CloudRequest original) {
        this.delegate = original;
    }

    @Override
    public String getName() {
        return this.delegate.getName();
    }

    @Override
    public Map getValues() {
        return this.delegate.getValues();
    }

    @Override
    public long writeAndGetLength() {
        return this.delegate.writeAndGetLength();
    }

    @Override
    public void writeTo(Object output) throws IOException {
        this.delegate.writeTo(output);
    }

    @Override
    public void onProgress(long position) {
        this.delegate.onProgress(position);
    }

    @Override
    public void setSize(long size) {
        this.delegate.setSize(size);
    }

    @Override
    public void onError(String error) {
        this.delegate.onError(error);
    }

    @Override
    public void onComplete(boolean success) {
        this.delegate.onComplete(success);
    }

    @Override
    public String toString() {
        // Forwards too, so logs show the wrapped request's text.
        return this.delegate.toString();
    }
}
