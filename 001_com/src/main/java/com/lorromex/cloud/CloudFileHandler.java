/*
 * A handler claims params through canHandle, stores the streams it claims through storeStream, and
 * gets matches from CloudFileMatcher.
 */
package com.lorromex.cloud;

import java.io.IOException;
import java.io.InputStream;

public interface CloudFileHandler extends CloudFileMatcher {
    boolean canHandle(RequestParam param);

    void storeStream(RequestParam param, InputStream stream) throws IOException;
}
