/*
 * Base for head requests: it sends no body, so writeAndGetLength is 0, and toString adds a HEAD:
 * prefix.
 */
package com.lorromex.cloud;

public abstract class HeadRequest extends BaseRequest {

    public HeadRequest(String path) {
        super(path);
    }

    @Override
    public long writeAndGetLength() {
        return 0L;
    }

    @Override
    public String toString() {
        return "HEAD:" + super.toString();
    }
}
