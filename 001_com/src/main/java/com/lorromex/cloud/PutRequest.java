/*
 * Base for put requests; the optional headers are copied into the inherited header map, and
 * toString prefixes the path with "PUT:".
 */
package com.lorromex.cloud;

import java.util.Map;

public abstract class PutRequest extends BaseRequest {
    public PutRequest(String path) {
        super(path);
    }

    public PutRequest(String path, Map headers) {
        super(path);
        this.headers.putAll(headers);
    }

    @Override
    public String toString() {
        return "PUT:" + super.toString();
    }
}
