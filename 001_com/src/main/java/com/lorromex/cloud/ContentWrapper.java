/*
 * Adapts an S3PutRunnable to a sized stream writer: it reports a length taken from the runnable
 * and writes the content through the runnable's callback.
 */
package com.lorromex.cloud;

import com.lorromex.common.SizedStreamWriter;

import java.io.IOException;
import java.io.OutputStream;

class ContentWrapper implements SizedStreamWriter {
    final S3PutRunnable runnable;

    ContentWrapper(S3PutRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public int getLength() {
        return (int) this.runnable.lastModified;
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        this.runnable.callback.writeTo(stream);
    }
}
