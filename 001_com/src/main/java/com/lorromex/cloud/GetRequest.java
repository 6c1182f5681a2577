/*
 * Base for get requests: it sends no body, so writeAndGetLength is 0, and it can start with extra
 * headers; toString adds a GET: prefix.
 */
package com.lorromex.cloud;

import java.util.Map;

public abstract class GetRequest extends BaseRequest {
    public GetRequest(String path) {
        super(path);
    }

    public GetRequest(String path, Map headers) {
        super(path);
        this.headers.putAll(headers);
    }

    @Override
    public long writeAndGetLength() {
        return 0L;
    }

    @Override
    public String toString() {
        return "GET:" + super.toString();
    }
}
