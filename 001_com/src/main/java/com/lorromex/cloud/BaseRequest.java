/*
 * Abstract base for cloud requests. It keeps one path, which serves as both the name and the
 * toString text, and a mutable header map returned by getValues. The progress, error, size and
 * completion hooks do nothing, so subclasses override only the ones they need.
 */
package com.lorromex.cloud;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest implements CloudRequest {
    protected String path;
    protected Map headers = new HashMap();

    public BaseRequest(String path) {
        this.path = path;
    }

    @Override
    public String getName() {
        return this.path;
    }

    @Override
    public Map getValues() {
        return this.headers;
    }

    @Override
    public void onProgress(long position) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void setSize(long size) {

    }

    @Override
    public void onComplete(boolean success) {

    }

    @Override
    public String toString() {
        return this.getName();
    }
}
