/*
 * Reads recording info from a stream; a null stream gives a null result instead of a constructed
 * object.
 */
package com.lorromex.cloud;

import java.io.IOException;
import java.io.InputStream;

final class CloudRecordingInfoReader implements ValueReader {

    CloudRecordingInfoReader() {}

    public CloudRecordingInfo readInfo(InputStream in) throws IOException {
        return in == null ? null : new CloudRecordingInfo(in);
    }

    @Override
    public Object read(InputStream in) throws IOException {
        return this.readInfo(in);
    }
}
