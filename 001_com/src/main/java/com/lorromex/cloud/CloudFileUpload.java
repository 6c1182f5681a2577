/*
 * Wraps a request so it uploads under a folder-qualified name and counts its bytes. On successful
 * completion it adds the count to the owning filter's running total and records the upload by file
 * name.
 */
package com.lorromex.cloud;

import com.lorromex.common.ByteCounted;
import com.lorromex.common.CountingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CloudFileUpload extends DelegatingRequest {
    ByteCounted counter;
    final String folder;
    final String fileName;
    final CloudFileFilter owner;

    CloudFileUpload(CloudFileFilter owner, CloudRequest original, String folder, String fileName) {
        super(original);
        this.owner = owner;
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    public String getName() {
        // An empty folder gives the bare file name; otherwise folder "a" and file "b.dat" give
        // "a/b.dat".
        return this.folder.isEmpty() ? this.fileName : this.folder + "/" + this.fileName;
    }

    @Override
    public void writeTo(Object output) throws IOException {
        // For an input stream, the count is fixed to available() at this moment. Any other target
        // is cast to OutputStream (other types throw ClassCastException) and wrapped, so bytes are
        // counted as they are written.
        if (output instanceof InputStream) {
            long available = ((InputStream) output).available();
            this.counter = new FixedLengthCounter(this, available);
            super.writeTo(output);
        } else {
            this.counter = new CountingOutputStream((OutputStream) output);
            super.writeTo(this.counter);
        }

    }

    @Override
    public void onComplete(boolean success) {
        super.onComplete(success);
        if (success) {
            // This relies on writeTo having run first, because counter is only set there; it is
            // cleared once the total and the record are updated.
            this.owner.totalBytes = this.owner.totalBytes + this.counter.getCount();
            this.owner.recordUpload(this.fileName, this.counter.getCount());
            this.counter = null;
        }

    }
}
